/*
 * Full-screen, screen-on activity that scrolls the text passed in the PARAM_CONTENIDO extra at a
 * configured pace. onCreate loads display settings either from a bundle in the intent or from
 * saved configuration, styles the text, builds the scroll loop, and then play starts scrolling at
 * once or after a countdown. Scrolling is a Handler loop: each tick moves the view down by one
 * pixel and reposts itself after getSPEEDFuncional() milliseconds, so a shorter delay scrolls
 * faster. Taps toggle pausa, which stops the reposting; resuming posts the loop again, and the
 * countdown flag blocks taps while the countdown runs.
 */
package com.zalsanor.autoqprompter.archivos.texto;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.herramientas.objects.AutoResizeTextView;
import com.zalsanor.autoqprompter.main.AutoQApp;

public class TextPrompter extends AppCompatActivity {

    protected final String FONT_SANS_SERIF = "fonts/sans_serif.ttf";
    protected final String FONT_GEORGIA = "fonts/georgia.ttf";
    protected final String FONT_MONOSPACE = "fonts/monospace.ttf";
    protected final String FONT_OLD_STYLE = "fonts/old_style.ttf";
    protected final String FONT_COURIER = "fonts/courier.ttf";

    /**
     * Prefixed to the content so the text starts one line below the top of the view.
     */
    protected final String MARGEN_START = "\n";

    /**
     * While true, the scroll runnable returns without reposting itself, so the loop stops until a
     * tap posts it again.
     */
    protected boolean pausa = false;
    protected boolean countdown = false;

    protected TextView textView;
    protected Scroller scroller;
    protected NestedScrollView scroll;
    protected Handler timerHandler;
    protected Runnable timerRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_reproductor);

        scroller = new Scroller(this);
        scroll = (NestedScrollView) findViewById(R.id.scroll);

        textView = (TextView) findViewById(R.id.note);
        final Configuracion configuracion = new Configuracion(this);

        String contenido = getIntent().getStringExtra(AutoQApp.PARAM_CONTENIDO);
        textView.setText(MARGEN_START + contenido);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown are ignored, so the countdown cannot be paused or
                // started early.
                if(!countdown){
                    pausa = !pausa;
                    if(pausa){
                        Toast.makeText(TextPrompter.this, R.string.str_pausa, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(TextPrompter.this, R.string.str_resumir, Toast.LENGTH_SHORT).show();
                        // The scroll loop ended when it saw pausa, so it must be posted again
                        // here; timerHandler and timerRunnable are only set further down, but taps
                        // arrive after onCreate has returned.
                        timerHandler.postDelayed(timerRunnable, configuracion.getSPEEDFuncional());
                    }
                }
            }
        });

        if(getIntent().hasExtra(AutoQApp.PARAM_CONFIGURACION)){
            // Each setting falls back to the Configuracion default when the key is missing, except
            // speed, which falls back to 8.
            Bundle bdl = getIntent().getBundleExtra(AutoQApp.PARAM_CONFIGURACION);
            configuracion.setFONT(bdl.getInt(configuracion.SETTINGS_FONT, configuracion.DEFAULT_FONT), false);
            configuracion.setFontSize(bdl.getInt(configuracion.SETTINGS_FONT_SIZE, configuracion.DEFAULT_FONT_SIZE), false);
            configuracion.setColorFont(bdl.getInt(configuracion.SETTINGS_COLOR_FONT, configuracion.DEFAULT_COLOR_FONT), false);
            configuracion.setBackColor(bdl.getInt(configuracion.SETTINGS_BACK_COLOR, configuracion.DEFAULT_BACK_COLOR), false);
            configuracion.setMIRROR(bdl.getBoolean(configuracion.SETTINGS_MIRROR, configuracion.DEFAULT_MIRROR), false);
            configuracion.setUPSIDEDOWN(bdl.getBoolean(configuracion.SETTINGS_UPSIDEDOWN, configuracion.DEFAULT_UPSIDEDOWN), false);
            configuracion.setLineSpace(bdl.getInt(configuracion.SETTINGS_LINE_SPACE, configuracion.DEFAULT_LINE_SPACE), false);
            configuracion.setAUTOSTART(bdl.getBoolean(configuracion.SETTINGS_AUTOSTART, configuracion.DEFAULT_AUTOSTART), false);
            configuracion.setCOUNTDOWN(bdl.getInt(configuracion.SETTINGS_COUNTDOWN, configuracion.DEFAULT_COUNTDOWN), false);
            configuracion.setSPEED(bdl.getInt(configuracion.SETTINGS_SPEED_VISUAL, 8), false);
            cargarConfiguracion(configuracion);
        }else{
            configuracion.cargarConfiguracion();
            cargarConfiguracion(configuracion);
        }

        // The no-argument Handler binds to the looper of the thread creating it, here the UI
        // thread, so the scroll and countdown runnables can touch views.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {

            public void run() {
                if(!pausa){
                    scroll.smoothScrollBy(0, 1);
                    timerHandler.postDelayed(this, configuracion.getSPEEDFuncional());
                }
            }
        };

        // Must run after timerHandler and timerRunnable are set, since both branches of play post
        // to them.
        play(configuracion);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Goes through the tap handler, so this pauses a running prompter; a paused one stays
        // paused. During the countdown it does nothing.
        if(!pausa){
            textView.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown and the scroll loop share timerHandler: nothing runs after the screen.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void play(Configuracion conf){
        // AUTOSTART true skips the countdown and posts the first scroll tick after one speed
        // delay; false runs countdown with the configured count.
        if(!conf.isAUTOSTART()){
            countdown(conf.getCOUNTDOWN(), conf);
        }else{
            timerHandler.postDelayed(timerRunnable, conf.getSPEEDFuncional());
        }
    }

    protected void cargarConfiguracion(Configuracion conf){
        textView.setTypeface(getFont(conf), Typeface.BOLD);
        textView.setTextSize(conf.getFontSize());
        textView.setTextColor(ContextCompat.getColor(this, conf.getColorFont()));
        // Adds 1 pixel of extra spacing and multiplies line height by the configured line-space
        // value.
        textView.setLineSpacing(1, conf.getLineSpace());

        if(conf.isMIRROR()){
            // Rotating about the Y axis flips the view horizontally; together with the 180°
            // in-plane rotation below, the two flips can combine.
            scroll.setRotationY(180);
        }

        if(conf.isUPSIDEDOWN()){
            scroll.setRotation(180);
        }

        scroll.setBackgroundResource(conf.getBackColor());
    }

    /**
     * The first tick fires after 1 s. For count 3, it shows 3, 2, 1 at 1, 2 and 3 s, then hides
     * and starts scrolling at 4 s. The countdown flag is set from the start, so taps are ignored
     * until scrolling starts.
     */
    protected void countdown(int count, Configuracion conf){
        // The blank text keeps the countdown view empty during the first second before "count"
        // appears.
        AutoResizeTextView text = (AutoResizeTextView) findViewById(R.id.countdown);
        text.setText(" ");
        text.setVisibility(View.VISIBLE);
        this.countdown = true;
        // Held in a one-element array so the anonymous runnable can decrement it; the field of the
        // same name is reached through TextPrompter.this.
        final int[] countdown = {count};
        timerHandler.postDelayed(new Runnable() {
            public void run() {
                // With count 0 the first tick, at 1 s, lands here directly and scrolling starts
                // with no numbers shown.
                if(countdown[0] == 0){
                    TextPrompter.this.countdown = false;
                    text.setVisibility(View.INVISIBLE);
                    text.setText(" ");
                    timerHandler.postDelayed(timerRunnable, conf.getSPEEDFuncional());
                }else{
                    TextPrompter.this.countdown = true;
                    text.setText(String.format("%d", countdown[0]));
                    countdown[0]--;
                    timerHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Values 1 to 4 pick the matching asset font and anything else, including 0, falls back to
     * sans serif; a new Typeface is loaded from assets on each call.
     */
    protected Typeface getFont(Configuracion conf){
        Typeface font;
        switch (conf.getFONT()){
            case 1:
                font = Typeface.createFromAsset(getAssets(), FONT_GEORGIA);
                break;
            case 2:
                font = Typeface.createFromAsset(getAssets(), FONT_MONOSPACE);
                break;
            case 3:
                font = Typeface.createFromAsset(getAssets(), FONT_OLD_STYLE);
                break;
            case 4:
                font = Typeface.createFromAsset(getAssets(), FONT_COURIER);
                break;
            default:
                font = Typeface.createFromAsset(getAssets(), FONT_SANS_SERIF);
                break;
        }
        return font;
    }

}
