package com.zalsanor.autoqprompter.archivos.video;

import android.app.Dialog;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.herramientas.objects.AutoResizeTextView;
import com.zalsanor.autoqprompter.main.AutoQApp;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Records camera and microphone into AutoQ/Videos while the chosen script scrolls over the preview
 * (behind the text) or beside it (split screen). Stopping returns RESULT_OK so the Video tab rescans.
 */
public class EditorVideo extends AppCompatActivity {

    protected final String FONT_SANS_SERIF = "fonts/sans_serif.ttf";
    protected final String FONT_GEORGIA = "fonts/georgia.ttf";
    protected final String FONT_MONOSPACE = "fonts/monospace.ttf";
    protected final String FONT_OLD_STYLE = "fonts/old_style.ttf";
    protected final String FONT_COURIER = "fonts/courier.ttf";
    protected final String MARGEN_START = "\n";
    protected boolean countdown = false;
    protected Handler timerHandler;
    protected Runnable timerRunnable;
    protected TextView textView;
    protected NestedScrollView scroll;
    private SurfaceView surface;
    FloatingActionButton btnPlay;
    private Configuracion configuracion;

    /*Video variables*/
    private Camera camera = null;
    private MediaRecorder mRecorder = null;
    private String mFilePath = null;
    private boolean isRecording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_editor_video);

        scroll = (NestedScrollView) findViewById(R.id.scroll);
        textView = (TextView) findViewById(R.id.note);
        surface = (SurfaceView) findViewById(R.id.surface);

        configuracion = new Configuracion(this);
        configuracion.cargarConfiguracion();
        cargarConfiguracion(configuracion);

        /*Vista previa de la cámara*/
        camera = Camera.open();
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException e) {
                    Toast.makeText(EditorVideo.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // One pixel per tick, getSPEEDFuncional ms apart, for as long as the take runs.
                if (isRecording) {
                    scroll.smoothScrollBy(0, 1);
                    timerHandler.postDelayed(this, configuracion.getSPEEDFuncional());
                }
            }
        };

        /*El nombre por defecto es "VID_" seguido de la hora en milisegundos*/
        mFilePath = GestionVideo.getPath() + File.separator + AutoQApp.STR_VIDEO_DEF_NAME
                + Calendar.getInstance().getTimeInMillis() + AutoQApp.EXTENSION_VIDEO;

        btnPlay = (FloatingActionButton) findViewById(R.id.fab1);
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button stops the take; presses during the countdown are ignored.
                if (isRecording) {
                    stopRecording();
                } else if (!countdown) {
                    start(configuracion);
                }
            }
        });

        selectLocalFile();
    }

    @Override
    public void onPause() {
        // Leaving while recording keeps the take and returns to the tab.
        super.onPause();
        if (isRecording) {
            stopRecording();
        }
    }

    @Override
    protected void onDestroy() {
        // Back without recording still holds the camera.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    /*control de autostart o countdown y luego grabación*/
    protected void start(final Configuracion conf) {
        if (!conf.isAUTOSTART()) {
            countdown(conf.getCOUNTDOWN());
        } else {
            startRecording();
        }
    }

    /*cuenta regresiva 5,4,3,2,1, SHOW!!!*/
    protected void countdown(final int cantidad) {
        final AutoResizeTextView countdownText = (AutoResizeTextView) findViewById(R.id.countdown);
        countdownText.setText(" ");
        countdownText.setVisibility(View.VISIBLE);
        countdown = true;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int countdown = cantidad;

            @Override
            public void run() {
                if (countdown != 0) {
                    countdownText.setText(String.valueOf(countdown));
                    countdown--;
                    handler.postDelayed(this, 1000);
                } else {
                    EditorVideo.this.countdown = false;
                    countdownText.setVisibility(View.INVISIBLE);
                    countdownText.setText(" ");
                    startRecording();
                }
            }
        }, 1000);
    }

    ////////////////////////////PARA LECTURA DE ARCHIVOS DE TEXTO STANDARD////////////////////////////////

    private void selectLocalFile() {
        /*Obtengo los objetos del archivo de la carpeta GestionTexto*/
        File[] file = GestionTexto.getArchivos();
        final String[] listaArchivos = new String[file.length];

        if (file.length > 0) {
            /*los convierto a string para que se visualicen en el array adapter*/
            for (int x = 0; x < file.length; x++) {
                listaArchivos[x] = file[x].getName().replace(".txt", "");
            }
        } else {
            Toast.makeText(EditorVideo.this, R.string.notice_archivos_disponibles, Toast.LENGTH_SHORT).show();
        }

        final Dialog dialog = new Dialog(EditorVideo.this);
        dialog.setContentView(R.layout.dialog_lista);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dialog_select_file);

        // Only the Documents scripts are offered here: the external explorer button is hidden.
        dialog.findViewById(R.id.button1).setVisibility(View.GONE);
        Button b2 = (Button) dialog.findViewById(R.id.button2);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText edit1 = (EditText) dialog.findViewById(R.id.edit1);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaArchivos);
        final ListView list = (ListView) dialog.findViewById(R.id.listView);

        /*establece el filtrado en el listado de lista view*/
        edit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the (maybe filtered) list, not from listaArchivos.
                String texto = MARGEN_START + GestionTexto.abrir((String) parent.getItemAtPosition(position), EditorVideo.this);
                textView.setText(texto);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /*----------------------------------------------------------------------------------------------------------*/

    protected void cargarConfiguracion(Configuracion conf) {
        textView.setTypeface(getFont(conf), Typeface.BOLD);
        textView.setTextSize(conf.getFontSize());
        textView.setTextColor(ContextCompat.getColor(this, conf.getColorFont()));
        textView.setLineSpacing(1, conf.getLineSpace());

        if (conf.isMIRROR()) {
            scroll.setRotationY(180);
        }

        if (conf.isUPSIDEDOWN()) {
            scroll.setRotation(180);
        }

        // Behind the text, the scroll keeps no background so the preview shows through it. Split
        // screen puts the preview in the left half and the text, on its colour, in the right half.
        if (conf.getRecordStyle() == conf.RECORD_STYLE_SPLIT_SCREEN) {
            int mitad = getResources().getDisplayMetrics().widthPixels / 2;
            surface.getLayoutParams().width = mitad;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scroll.getLayoutParams();
            params.width = mitad;
            params.gravity = Gravity.END;
            scroll.setBackgroundResource(conf.getBackColor());
        }
    }

    /*INICIA LA GRABADORA*/
    private void startRecording() {

        if (GestionVideo.isExternalStorageWritable()) {

            // MediaRecorder needs this order: camera, sources, profile (output format and
            // encoders), output file and preview, and only then prepare and start.
            camera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(camera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(getCalidad(configuracion)));
            mRecorder.setOutputFile(mFilePath);
            mRecorder.setPreviewDisplay(surface.getHolder().getSurface());

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Toast.makeText(EditorVideo.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
            mRecorder.start();
            isRecording = true;
            btnPlay.setImageResource(R.drawable.stop);
            timerHandler.postDelayed(timerRunnable, configuracion.getSPEEDFuncional());

        } else {
            Toast.makeText(EditorVideo.this, R.string.error_escribir_memoria, Toast.LENGTH_SHORT).show();
        }
    }

    /*DETIENE LA GRABACIÓN Y VUELVE A LA PESTAÑA*/
    private void stopRecording() {
        isRecording = false;
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        camera.release();
        camera = null;

        setResult(RESULT_OK);
        finish();
    }

    /*Calidad del perfil por el radio de calidad guardado: bajo, alto, o medio (480p)*/
    private int getCalidad(Configuracion conf) {
        if (conf.getVideoQuality() == conf.VIDEO_QUALITY_LOW) {
            return CamcorderProfile.QUALITY_LOW;
        } else if (conf.getVideoQuality() == conf.VIDEO_QUALITY_HIGH) {
            return CamcorderProfile.QUALITY_HIGH;
        }
        return CamcorderProfile.QUALITY_480P;
    }

    /*Obtiene la Fuente tipografica seleccionada*/
    protected Typeface getFont(Configuracion conf) {
        Typeface typeface;
        switch (conf.getFONT()) {
            case 1:
                typeface = Typeface.createFromAsset(getAssets(), FONT_GEORGIA);
                break;
            case 2:
                typeface = Typeface.createFromAsset(getAssets(), FONT_MONOSPACE);
                break;
            case 3:
                typeface = Typeface.createFromAsset(getAssets(), FONT_OLD_STYLE);
                break;
            case 4:
                typeface = Typeface.createFromAsset(getAssets(), FONT_COURIER);
                break;
            default:
                typeface = Typeface.createFromAsset(getAssets(), FONT_SANS_SERIF);
                break;
        }
        return typeface;
    }

}
