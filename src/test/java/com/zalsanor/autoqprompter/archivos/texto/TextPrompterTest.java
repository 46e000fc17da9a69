/*
 * Checks TextPrompter, the screen that scrolls a script on its own: its countdown, pausing and
 * resuming by tap, clearing its timer on leaving, and the stored settings it applies. The script
 * comes in the "contenido" intent extra, either from the editor's floating button or put in
 * directly. Time is moved forward on the main looper in milliseconds to watch the countdown and
 * the scroll position.
 */
package com.zalsanor.autoqprompter.archivos.texto;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.list;
import static com.zalsanor.autoqprompter.Screens.next;
import static com.zalsanor.autoqprompter.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextPrompterTest {

    /**
     * 200 null characters, each replaced by one line, give a 200 line script, enough text for the
     * view to scroll.
     */
    static final String GUION = new String(new char[200]).replace("\0", "una linea del guion\n");

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static int scrollY(TextPrompter prompter) {
        return ((NestedScrollView) prompter.findViewById(R.id.scroll)).getScrollY();
    }

    @Test
    public void playButtonCountsDownThenScrollsAndTapPauses() throws Exception {
        launcher(0);
        write(GestionTexto.getPath(), "guion.txt", GUION);
        MainActivity launcher = launcher(0);
        list(launcher).getChildAt(0).performClick();
        EditorTexto editor = next(launcher, EditorTexto.class);
        editor.findViewById(R.id.fab).performClick();
        ActivityController<TextPrompter> controller = Robolectric.buildActivity(TextPrompter.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        TextPrompter prompter = controller.get();
        TextView countdown = (TextView) prompter.findViewById(R.id.countdown);
        View note = prompter.findViewById(R.id.note);

        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown text steps down once a second through 3, 2 and 1; one second after 1 it is
        // hidden and scrolling begins.
        for (String n : new String[]{"3", "2", "1"}) {
            idle(1000);
            assertEquals(n, countdown.getText().toString());
        }
        // A tap during the countdown shows no toast, so it neither pauses nor resumes.
        note.performClick();   // ignored while counting
        assertNull(ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals(View.INVISIBLE, countdown.getVisibility());
        idle(500);
        int y = scrollY(prompter);
        // Half a second of scrolling must already have moved the view down.
        assertTrue(y > 0);

        note.performClick();
        // A tap while scrolling pauses with the pause notice, and the position then holds for half
        // a second.
        assertEquals(prompter.getString(R.string.str_pausa), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(y, scrollY(prompter));
        controller.pause();   // paused by a tap, it stays paused in the background
        idle(500);
        assertEquals(y, scrollY(prompter));
        controller.resume();
        // After resume, one more tap shows the resume notice and the scroll goes on past y.
        note.performClick();
        assertEquals(prompter.getString(R.string.str_resumir), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertTrue(scrollY(prompter) > y);
    }

    @Test
    public void leavingDuringTheCountdownStopsItsLoop() {
        ActivityController<TextPrompter> controller = Robolectric.buildActivity(TextPrompter.class,
                new Intent().putExtra("contenido", GUION)).setup();
        TextPrompter prompter = controller.get();
        idle(1000);
        // Leaves one second into the countdown and then idles five seconds past destroy; the
        // handler must hold no pending timer runnable.
        controller.pause().stop().destroy();
        idle(5000);
        assertFalse(prompter.timerHandler.hasCallbacks(prompter.timerRunnable));
    }

    @Test
    public void storedSettingsAreApplied() {
        Configuracion stored = new Configuracion(RuntimeEnvironment.getApplication());
        // Stored autostart skips the countdown, mirroring turns the scroll view 180 degrees about
        // Y, and font size 40 becomes the note's text size.
        stored.setAUTOSTART(true, true);
        stored.setMIRROR(true, true);
        stored.setFontSize(40, true);
        stored.setSPEED(10, true);
        TextPrompter prompter = Robolectric.buildActivity(TextPrompter.class,
                new Intent().putExtra("contenido", GUION)).setup().get();

        assertEquals(View.INVISIBLE, prompter.findViewById(R.id.countdown).getVisibility());
        assertEquals(180f, prompter.findViewById(R.id.scroll).getRotationY(), 0);
        assertEquals(40f, ((TextView) prompter.findViewById(R.id.note)).getTextSize(), 0);
        // With speed 10, scrolling has begun within 100 ms.
        idle(100);
        assertTrue(scrollY(prompter) > 0);
    }
}
