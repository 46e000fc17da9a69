/*
 * Runs a teleprompter screen that records microphone audio while it scrolls a chosen text. On open
 * it asks for a text file, from the local list or FileExplorer, and then for a recording name,
 * whose path goes into mAudiosPath. The play button goes through start, an optional countdown and
 * the hidden mRecordButton, whose alternating clicks call startRecording and stopRecording, while
 * timerRunnable on timerHandler scrolls the text one pixel per tick as long as pausa is false.
 * Each pause stops the MediaRecorder and each resume starts a new segment file with a "[n]"
 * suffix. Stopping joins the segments under the base name and opens a preview that keeps or
 * deletes the result.
 */
package com.zalsanor.autoqprompter.archivos.audio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.herramientas.explorer.FileExplorer;
import com.zalsanor.autoqprompter.herramientas.objects.AutoResizeTextView;
import com.zalsanor.autoqprompter.main.AutoQApp;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Keeps the recording and scroll state in fields that the click handlers, the countdown runnable
 * and the lifecycle callbacks all read and change, so a change to one flag affects every one of
 * these paths.
 */
public class EditorAudio extends AppCompatActivity {

    /*QEditor variables*/
    protected final String FONT_SANS_SERIF = "fonts/sans_serif.ttf";
    /**
     * Asset paths chosen by getFont from the FONT index; sans serif is the fallback for any index
     * outside 1 to 4.
     */
    protected final String FONT_GEORGIA = "fonts/georgia.ttf";
    protected final String FONT_MONOSPACE = "fonts/monospace.ttf";
    protected final String FONT_OLD_STYLE = "fonts/old_style.ttf";
    protected final String FONT_COURIER = "fonts/courier.ttf";
    /**
     * True while scrolling and recording are halted; timerRunnable checks it on each tick and
     * stops reposting itself once it is set, so a resume must post the runnable again.
     */
    protected boolean pausa = false;
    /**
     * Set by the countdown runnable while numbers are on screen, cleared when it reaches zero.
     */
    protected boolean countdown = false;
    protected Handler timerHandler;
    protected Runnable timerRunnable;
    protected TextView textView;
    protected NestedScrollView scroll;
    protected Scroller scroller;
    ImageView image;
    /**
     * Time in ms of the last blink toggle; blink flips the image only when more than 1000 ms have
     * passed since it, and each record-button click resets it to now.
     */
    private long segundoBlink;
    FloatingActionButton btnPlay, btnPausa, btnOpciones, btnBorrar;
    /**
     * Prepended to every loaded text, so the first line of the script starts one line down.
     */
    protected final String MARGEN_START = "\n";
    private Configuracion configuracion;
    private SharedPreferences settings;
    MoPubView mAdView;

    /*Audio variables*/
    private ArrayList<String> mAudiosPath = null;
    private ArrayList<String> mFilesPath = null;
    /**
     * Base name of the recording; resumeRecording appends a "[n]" suffix per segment and
     * stopRecording cuts it back at the first "[".
     */
    private String mFileName = null;
    private String mFileNameAux = null;
    /**
     * Path of the segment being recorded, or after stopRecording the joined file that preview
     * plays.
     */
    private String mFilePath = null;
    /**
     * Not placed in any layout here: it only serves as a start/stop toggle driven through
     * performClick.
     */
    private RecordButton mRecordButton = null;
    /**
     * Non-null only between startRecording and pauseRecording; onPause checks for null before
     * touching it.
     */
    private MediaRecorder mRecorder = null;
    /**
     * True only while the recorder is capturing, so a paused take counts as not recording for the
     * play and delete buttons.
     */
    private boolean isRecording = false;
    /**
     * Which image the next blink toggle shows: true shows the blink drawable, false clears it.
     */
    private boolean blink = false;

    /**
     * Builds the screen in order: window flags, ad banner, text styling from the saved
     * Configuracion, the scroll loop, a default recording name, the four buttons and last the text
     * picker. The picker must come last, since its choice leads to setFileName, which reads
     * mFileName and adds to mAudiosPath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar, and keep-screen-on stops the display sleeping during a
        // long take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_editor_audio);

        // The "ads" flag defaults to true, so the banner loads unless the preference was saved as
        // false.
        settings = getSharedPreferences(".settings",MODE_PRIVATE);
        boolean showAd = settings.getBoolean("ads",true);
        mAdView = (MoPubView) findViewById(R.id.adView);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        if (showAd) {
            mAdView.loadAd();

            mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {

                @Override
                public void onBannerLoaded(MoPubView banner) {
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    // A failed banner is removed from layout so it leaves no empty space.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onBannerClicked(MoPubView banner) {

                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });
        }

        scroller = new Scroller(this);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        textView = (TextView) findViewById(R.id.note);
        image = (ImageView) findViewById(R.id.image1);

        configuracion = new Configuracion(this);
        configuracion.cargarConfiguracion();

        cargarConfiguracion(configuracion);

        // Repeats the styling cargarConfiguracion has just applied, with the same values; a change
        // to how settings are applied has to be made in both places.
        if (configuracion.isMIRROR()){
            scroll.setRotationY(180);
        }

        if (configuracion.isUPSIDEDOWN()){
            scroll.setRotation(180);
        }

        scroll.setBackgroundResource(configuracion.getBackColor());

        textView.setTypeface(getFont(configuracion), Typeface.BOLD);
        textView.setTextSize(configuracion.getFontSize());
        textView.setTextColor(getResources().getColor(configuracion.getColorFont()));
        textView.setLineSpacing(1, configuracion.getLineSpace());

        timerHandler = new Handler();
        // Each tick scrolls one pixel and reposts itself after getSPEEDFuncional ms, so with 20 ms
        // the text moves 50 px per second. When pausa is set the tick clears the blink image and
        // does not repost, which ends the loop.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (pausa) {
                    image.setImageResource(android.R.color.transparent);
                } else {
                    blink(); //inicia el blink
                    scroll.smoothScrollBy(0, 1);
                    timerHandler.postDelayed(this, configuracion.getSPEEDFuncional());
                }
            }
        };

        /*inicializo variable de grabacion*/
        Calendar calendar = Calendar.getInstance();
        // Default name is AUD_ followed by the current millisecond count; setFileName offers it as
        // the hint and uses it when the name is left empty or cancelled.
        mFileName = "AUD_" + calendar.getTimeInMillis();

        // This path is not yet in mAudiosPath; setFileName adds the final one.
        mFilePath = GestionAudio.getPath() + File.separator + mFileName + ".mp4";
        mRecordButton = new RecordButton(this);
        mAudiosPath = new ArrayList<>();

        btnPlay = (FloatingActionButton) findViewById(R.id.fab1);
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While paused isRecording is false, so a tap goes to start; its click then lands
                // on the stop branch, because mStartRecording was flipped when the take began.
                if (isRecording) {
                    mRecordButton.performClick();
                } else {
                    start(configuracion);
                }
            }
        });

        btnPausa = (FloatingActionButton) findViewById(R.id.fab2);
        btnPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between pauseRecording and resumeRecording; the button is only visible
                // between startRecording and stopRecording.
                if (pausa) {
                    resumeRecording();
                } else {
                    pauseRecording();
                }
            }
        });
        btnBorrar = (FloatingActionButton) findViewById(R.id.fab3);
        btnBorrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only on a take that is capturing; while paused the tap does nothing.
                if (isRecording) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(EditorAudio.this);
                    dialog.setTitle(R.string.dialog_eliminar_archivo);
                    dialog.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /*No Guarda y borra el Archivo*/
                            stopRecording(false);
                            // stopRecording bypasses the clicker, so the toggle is flipped by hand
                            // to make the next record click start a new take instead of stopping
                            // again.
                            mRecordButton.mStartRecording = !mRecordButton.mStartRecording;
                            // Removes every segment, and the joined file too, since stopRecording
                            // writes it to the base path that is the list's first entry.
                            for (String ruta : mAudiosPath) {
                                GestionAudio.eliminarPath(ruta);
                            }
                            mAudiosPath.clear();
                            // Keeps the current path tracked so a later back press still removes a
                            // take recorded there.
                            mAudiosPath.add(mFilePath);
                        }

                    });

                    dialog.setNegativeButton(R.string.action_no, null);
                    dialog.create();
                    dialog.show();

                }
            }
        });

        // The settings result comes back through onActivityResult, which reloads Configuracion and
        // reapplies it.
        btnOpciones = (FloatingActionButton) findViewById(R.id.fab4);
        btnOpciones.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*Se abre el Activity de Configuración*/
                Intent intent = new Intent(EditorAudio.this, Configuracion.class);
                startActivityForResult(intent, AutoQApp.REQUEST_CONFIGURACION);
            }
        });

        selectLocalFile();


    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity goes away. The countdown and the scroll loop
        // share timerHandler: neither runs, nor starts the recorder, after the screen.
        timerHandler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        super.onDestroy();
    }

    /*------------------------------------------------------------------------------------------------------------------*/

    protected void play(Configuracion configuracion) {
    }

    /**
     * Called on every scroll tick but flips the image at most about once a second: with
     * segundoBlink at t, ticks up to t+1000 ms do nothing, and the first later tick shows or
     * clears the image and moves segundoBlink to its own time.
     */
    protected void blink() {
        /*BLINK DE LA IMAGEN*/
        Calendar cal = Calendar.getInstance();
        long newSegundoBlink = cal.getTimeInMillis();
        if (newSegundoBlink - segundoBlink > 1000) {
            if (blink) {
                image.setImageResource(R.drawable.blink);
            } else {
                image.setImageResource(android.R.color.transparent);
            }
            blink = !blink;
            segundoBlink = newSegundoBlink;
        }
    }

    /*control de autostart o countdown y luego play*/
    protected void start(final Configuracion conf) {
        // With AUTOSTART off, the countdown starts the recorder and scroll loop when it reaches
        // zero; with it on, both start at once and the scroll's first tick comes one speed
        // interval later.
        if (!conf.isAUTOSTART()) {
            countdown(conf.getCOUNTDOWN(), conf);
        } else {
            mRecordButton.performClick();
            timerHandler.postDelayed(timerRunnable, conf.getSPEEDFuncional());
        }
    }

    /*cuenta regresiva 5,4,3,2,1, SHOW!!!*/
    protected void countdown(final int cantidad, final Configuracion conf) {
        // The overlay starts blank and visible; the first number appears one second later.
        final AutoResizeTextView countdownText = (AutoResizeTextView) findViewById(R.id.countdown);
        countdownText.setText(" ");
        countdownText.setVisibility(View.VISIBLE);
        // The runnable keeps its own counter, separate from the activity flag of the same name.
        // With cantidad 3, the numbers 3, 2 and 1 appear at 1, 2 and 3 s, and at 4 s the overlay
        // hides, the record click fires and the scroll loop starts. With cantidad 0, recording
        // starts after 1 s.
        timerHandler.postDelayed(new Runnable() {
            int countdown = cantidad;

            @Override
            public void run() {
                if (countdown != 0) {
                    countdown(conf);
                } else {
                    EditorAudio.this.countdown = false;
                    countdownText.setVisibility(View.INVISIBLE);
                    countdownText.setText(" ");
                    mRecordButton.performClick();
                    timerHandler.postDelayed(timerRunnable, conf.getSPEEDFuncional());
                }
            }

            public void countdown(Configuracion conf) {
                EditorAudio.this.countdown = true;
                countdownText.setText(String.valueOf(countdown));
                countdown--;
                timerHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    ////////////////////////////PARA LECTURA DE ARCHIVOS DE TEXTO STANDARD////////////////////////////////

    private void selectLocalFile() {
        /*Obtengo los objetos del archivo de la carpeta GestionTexto*/
        File[] file = GestionTexto.getArchivos();
        // Lists the text files with ".txt" removed from each name; GestionTexto.abrir later
        // receives the name as shown.
        final String[] listaArchivos = new String[file.length];

        if (file.length > 0) {
            /*los convierto a string para que se visualicen en el array adapter*/
            for (int x = 0; x < file.length; x++) {
                listaArchivos[x] = file[x].getName().replace(".txt", "");
            }
        } else {
            // With no files the toast shows, but the dialog still opens with an empty list,
            // leaving the external picker and the second button.
            Toast.makeText(EditorAudio.this, R.string.notice_archivos_disponibles, Toast.LENGTH_SHORT).show();
        }

        /*Se crea el Dialog para visualizar el contenido de la carpeta GestionTexto*/
        final Dialog dialog = new Dialog(EditorAudio.this);
        dialog.setContentView(R.layout.dialog_lista);
        // Not cancelable: a local choice or the second button goes on to setFileName, and the
        // external picker returns either here or to setFileName.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dialog_select_file);

        ImageButton b1 = (ImageButton) dialog.findViewById(R.id.button1);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectExternalFile();
                dialog.dismiss();
            }
        });
        Button b2 = (Button) dialog.findViewById(R.id.button2);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setFileName();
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
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filtering changes the adapter's visible items, so the item click below reads the
                // name through adapter.getItem to match the filtered position.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setAdapter(adapter);

		/*Se establece el Evento OnItemClick sobre los items de la ListView*/
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /*Se abre el archivo seleccionado*/
                String texto = MARGEN_START + GestionTexto.abrir(adapter.getItem(position), EditorAudio.this);
                textView.setText(texto);
                dialog.dismiss();
                setFileName();
            }
        });


        dialog.show();

    }
    /*////////////////////////////////FIN CARGAR ARCHIVOS DESDE LECTURA DE TEXTO///////////////////////////////////////*/

    /*//////////////////////SELECCIONA ARCHIVO DE TEXTO STANDARD DESDE EL FILE EXPLORER DEL SO//////////////////////////*/

    public void selectExternalFile() {
        // The chosen path, or its absence, comes back in onActivityResult under
        // REQUEST_FILE_BROWSER.
        Intent intent = new Intent(this, FileExplorer.class);
        startActivityForResult(intent, AutoQApp.REQUEST_FILE_BROWSER);
    }

    /*Pide el nombre del archivo*/
    public void setFileName() {

        /*Obtengo los objetos del archivo de la carpeta GestionAudio*/
        File[] file = GestionAudio.getArchivos();
        // Names here keep their extension, matching the name + ".mp4" test below.
        final String[] listaArchivos = new String[file.length];

        if (file.length > 0) {
            /*los convierto a string para que se visualicen en el array adapter*/
            for (int x = 0; x < file.length; x++) {
                listaArchivos[x] = file[x].getName();
            }
        }


        final Dialog dialogo = new Dialog(EditorAudio.this);
        dialogo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogo.setContentView(R.layout.dialog_template);

        TextView text1 = (TextView) dialogo.findViewById(R.id.text1);
        text1.setText(R.string.dialog_nombrar_archivo);

        final EditText edit = (EditText) dialogo.findViewById(R.id.edit1);
        edit.setFilters(new InputFilter[]{AutoQApp.inputFilter});
        edit.setVisibility(View.VISIBLE);
        // The hint holds the current mFileName and is read back as the default name when the field
        // is empty or the dialog is cancelled.
        edit.setHint(mFileName);
        edit.requestFocus();

        Button b1 = (Button) dialogo.findViewById(R.id.button1);
        b1.setText(R.string.action_ok);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nombre = edit.getText().toString();
                // A trimmed name whose .mp4 already exists in the audio folder keeps the dialog
                // open with a warning.
                if (Arrays.asList(listaArchivos).contains(nombre.trim() + ".mp4")) {
                    Toast.makeText(EditorAudio.this, R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
                } else {
                    // Both accepted branches build the path from the audio folder and the name and
                    // add it to mAudiosPath, which later segments and the delete loops build on.
                    if (nombre.trim().isEmpty()) {
                        mFileName = edit.getHint().toString();
                        mFilePath = GestionAudio.getPath() + File.separator + mFileName + ".mp4";
                        mAudiosPath.add(mFilePath);
                        dialogo.dismiss();
                    } else {
                        mFileName = nombre.trim();
                        mFilePath = GestionAudio.getPath() + File.separator + mFileName + ".mp4";
                        mAudiosPath.add(mFilePath);
                        dialogo.dismiss();
                    }
                }
            }
        });
        Button b2 = (Button) dialogo.findViewById(R.id.button2);
        b2.setText(R.string.action_cancel);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel still records under the default name from the hint and tracks its path.
                mFileName = edit.getHint().toString();
                mFilePath = GestionAudio.getPath() + File.separator + mFileName + ".mp4";
                mAudiosPath.add(mFilePath);
                dialogo.dismiss();
            }
        });
        dialogo.show();

    }

    /*----------------------------------------------------------------------------------------------------------*/

    protected void cargarConfiguracion(Configuracion conf) {
        // Applies font, size, colour and line spacing, then orientation: rotation is reset to zero
        // first, so turning mirror or upside-down off in settings undoes an earlier flip.
        textView.setTypeface(getFont(conf), Typeface.BOLD);
        textView.setTextSize(conf.getFontSize());
        textView.setTextColor(ContextCompat.getColor(this, conf.getColorFont()));
        textView.setLineSpacing(1, conf.getLineSpace());

        /*No Mirror, No Flip*/
        scroll.setRotation(0);
        scroll.setRotationY(0);

        if (conf.isMIRROR()) {
            scroll.setRotationY(180);
        }

        if (conf.isUPSIDEDOWN()) {
            scroll.setRotation(180);
        }

        scroll.setBackgroundResource(conf.getBackColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A file-browser result that is cancelled or has no path reopens the local list, so the
        // user is sent back to choose again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AutoQApp.REQUEST_FILE_BROWSER:
                    /*Recibe el String con la ruta del archivo externo y lo pasa al TextView*/
                    if (data.hasExtra(AutoQApp.PARAM_PATH_ARCHIVO)) {
                        String path = data.getStringExtra(AutoQApp.PARAM_PATH_ARCHIVO);
                        String texto = MARGEN_START + GestionTexto.abrirExterno(path, this);
                        textView.setText(texto);
                        setFileName();

                    } else {
                        selectLocalFile();
                    }
                    break;
                case AutoQApp.REQUEST_CONFIGURACION:
                    /*Lee el archivo de configuración preferencias de usuario*/
                    configuracion = new Configuracion(this);
                    configuracion.cargarConfiguracion();
                    cargarConfiguracion(configuracion);
                    break;
                default:
                    break;
            }
        } else if (requestCode == AutoQApp.REQUEST_FILE_BROWSER) {
            selectLocalFile();
        }

        settings = getSharedPreferences(".settings",MODE_PRIVATE);
        boolean showAd = settings.getBoolean("ads",true);
        // Once ads are turned off, the banner is destroyed on return, but only if it is currently
        // shown.
        if (!showAd && mAdView.isShown()){
            mAdView.destroy();
        }
    }

    /*LOS SIGUIENTES METODOS SON DE LA CLASE AUDIO!!!!! *** ****** ******* **************** ******** ***** *****/

    /*INICIA O DETIENE LA GRABACIÓN*/
    private void onRecord(boolean start) {
        // Receives the record button's toggle: true begins a take, false ends it and opens the
        // preview.
        if (start) {
            startRecording();
        } else {
            stopRecording(true);
        }
    }

    /*CLASE PARA DEFINIR EL COMPORTAMIENTO DE RECORD BUTTON*/
    class RecordButton extends Button {

        /**
         * True when the next click starts a take, false when it stops one; the clicker flips it
         * after every click, and the delete button flips it when it stops a take itself.
         */
        boolean mStartRecording = true;

        OnClickListener clicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecord(mStartRecording);
                mStartRecording = !mStartRecording;

                /*Pongo en 0 el blink*/
                Calendar cal = Calendar.getInstance();
                // Resetting the blink clock makes the first blink toggle come a full second after
                // the click.
                segundoBlink = cal.getTimeInMillis();
            }
        };

        public RecordButton(Context ctx) {
            super(ctx);
            setOnClickListener(clicker);
        }
    }

    /*INICIA LA GRABADORA*/
    private void startRecording() {

        // When storage is not writable, only the toast shows, and no recorder or state is set.
        if (GestionAudio.isExternalStorageWritable()) {

            // MediaRecorder needs the source before the output format, and the format before the
            // encoder and prepare; other orders make these calls throw.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mFilePath);
            // AMR_WB audio in an MPEG-4 container, written to the current segment path.
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // An unprepared recorder can't start: it is released and nothing else changes.
                Toast.makeText(EditorAudio.this, e.toString(), Toast.LENGTH_SHORT).show();
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mRecorder.start();
            // State for the running take: recording on, the first blink toggle shows the image,
            // scrolling allowed.
            isRecording = true;
            blink = true;
            pausa = false;
            // Play becomes stop; settings are hidden and pause and delete shown until
            // stopRecording reverses this.
            btnPlay.setImageResource(R.drawable.stop);
            btnOpciones.setVisibility(View.GONE);
            btnPausa.setVisibility(View.VISIBLE);
            btnBorrar.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(EditorAudio.this, R.string.error_escribir_memoria, Toast.LENGTH_SHORT).show();
        }

    }

    /*DETIENE LA GRABACIÓN*/
    private void stopRecording(boolean preview) {

        // A capturing recorder is finalised through pauseRecording first; when already paused it
        // was released then, so it is not touched again.
        if (!pausa) {
            pauseRecording();
        }

        btnPlay.setImageResource(R.drawable.record);
        btnPausa.setImageResource(R.drawable.pausa);
        btnOpciones.setVisibility(View.VISIBLE);
        btnPausa.setVisibility(View.GONE);
        btnBorrar.setVisibility(View.GONE);

        // Returns the text to the top for the next take.
        scroll.scrollTo(0, 0);
        scroll.computeScroll();

        // More than one entry means resumed segments exist. Example: base "take" paused and
        // resumed twice gives take.mp4, take[1].mp4 and take[1][2].mp4; cutting mFileName at the
        // first "[" gives "take" again, and combineFiles joins all three into the take.mp4 path.
        if (mAudiosPath.size() > 1) {

            mFileName = mFileName.substring(0, mFileName.indexOf("["));
            mFilePath = GestionAudio.getPath() + File.separator + mFileName + ".mp4";
            GestionAudio.combineFiles(mAudiosPath, mFilePath);

        }

        // The delete button passes false, since it removes the files instead of previewing them.
        if (preview) {
            preview();
        }
    }

    /*PAUSAR GRABACIÓN*/
    private void pauseRecording() {
        // Stopping closes the current segment file and releasing drops the recorder, so a resume
        // needs both a new recorder and a new file. Setting pausa also lets the scroll loop end on
        // its next tick.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        isRecording = false;
        pausa = true;
        blink = false;
        btnPausa.setImageResource(R.drawable.play);
    }

    /*REANUDAR GRABACIÓN*/
    private void resumeRecording() {

        // The suffix is the number of paths so far: with one entry the name becomes base[1], with
        // two base[1][2], since the earlier suffix stays in mFileName.
        mFileName = mFileName + "[" + mAudiosPath.size() + "]";
        mFilePath = GestionAudio.getPath() + File.separator + mFileName + ".mp4";
        mAudiosPath.add(mFilePath);

        startRecording();
        // The scroll loop ended on pause, so it is posted again here.
        timerHandler.postDelayed(timerRunnable, configuracion.getSPEEDFuncional());
        btnPausa.setImageResource(R.drawable.pausa);
    }

    /**
     * Leaving the screen halts the scroll loop and closes a capturing segment through
     * pauseRecording, so the take comes back paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausa = true;
        if (mRecorder != null) {
            if (isRecording) {
                pauseRecording();
            } else {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A take closed by onPause stays paused: the pause button resumes it.
        if (mRecordButton.mStartRecording) {
            pausa = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back removes every tracked path, segments and joined file alike.
        for (String ruta : mAudiosPath) {
            GestionAudio.eliminarPath(ruta);
        }
        super.onBackPressed();
    }

    /*ventana de previsualizaicon, guarda el archivo*/
    public void preview() {
        // Plays mFilePath in a modal dialog; Save keeps the file and closes the activity, and
        // Delete removes the take's files and stays for a new take.
        if (GestionAudio.isExternalStorageReadable()) {
            /*Se define el MediaPlayer para luego usar en el Dialog y para el SeekBar*/
            final MediaPlayer mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(mFilePath);
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                Toast.makeText(this, R.string.error_abrir_archivo, Toast.LENGTH_LONG).show();
            }

            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            dialog.setContentView(R.layout.view_preview_audio);
            dialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so the dialog ends only through Save or Delete, the two places that
            // release the player.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            TextView nombre = (TextView) dialog.findViewById(R.id.text1);
            nombre.setText(mFileName);
            final AppCompatSeekBar seek = (AppCompatSeekBar) dialog.findViewById(R.id.seek1);

            /*eventos del seekBar*/
            seek.setMax(mPlayer.getDuration());
            // The bar is in milliseconds, its max taken from getDuration; the player seeks only
            // when a drag ends, not on every change.
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
            });

            final Handler handler = new Handler();
            // Polls the position every 100 ms while playing and stops posting once playback pauses
            // or ends, so the play button has to restart it.
            final Runnable showProgress = new Runnable() {
                @Override
                public void run() {
                    if (mPlayer.isPlaying()) {
                        seek.setProgress(mPlayer.getCurrentPosition());
                        handler.postDelayed(this, 100);
                    }
                }
            };

            Button save = (Button) dialog.findViewById(R.id.button3);
            save.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The poll is cancelled before release, so no pending poll reads the
                            // released player.
                            handler.removeCallbacks(showProgress);
                            mPlayer.release();
                            // Files stay on disk; finish leaves without going through
                            // onBackPressed, which would delete them.
                            dialog.dismiss();
                            /*GUARDO*/
                            finish();
                        }
                    });

            Button delete = (Button) dialog.findViewById(R.id.button2);
            delete.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.removeCallbacks(showProgress);
                            mPlayer.release();
                            dialog.dismiss();
                            /*NO GUARDO*/
                            for (String ruta : mAudiosPath) {
                                // The joined file shares the base path with the list's first
                                // entry, so this loop removes it along with the segments.
                                GestionAudio.eliminarPath(ruta);
                            }
                            mAudiosPath.clear();
                            // The activity stays open with the record toggle already reset by the
                            // stop, so the next tap records a new take to this path.
                            mAudiosPath.add(mFilePath);
                        }
                    });

            final FloatingActionButton play = (FloatingActionButton) dialog.findViewById(R.id.fab);
            play.setImageResource(R.drawable.pausa);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        play.setImageResource(R.drawable.play);
                    } else {
                        mPlayer.start();
                        play.setImageResource(R.drawable.pausa);
                        // Removing before posting keeps a single poll chain even on repeated taps.
                        handler.removeCallbacks(showProgress);
                        handler.postDelayed(showProgress, 100);
                    }

                }
            });
            // At the end the bar and icon reset; the poll stops by itself, since isPlaying turns
            // false.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play.setImageResource(R.drawable.play);
                    seek.setProgress(0);
                }
            });


            dialog.show();

            // Starts the first poll once the dialog is shown, following the playback begun above.
            handler.removeCallbacks(showProgress);
            handler.postDelayed(showProgress, 100);
        } else {
            /*No se puede leer en el dispositivo*/
            Toast.makeText(this, R.string.error_lectura_memoria, Toast.LENGTH_LONG).show();
        }
    }

    /*Obtiene la Fuente tipografica seleccionada*/
    protected Typeface getFont(Configuracion conf) {
        Typeface typeface;
        // FONT values 1 to 4 pick a bundled asset; any other value, 0 included, gives sans serif.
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
