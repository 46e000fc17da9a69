/*
 * Drives EditorAudio, the screen for recording a voice take over a script, opened from the
 * launcher's voice tab. Each test starts with two scripts on storage and the editor showing its
 * script picker. A take then gets a name and is recorded after a countdown. It may be paused and
 * resumed into numbered segments, and on stop the segments are joined into one file and shown in a
 * preview dialog that saves or deletes it. The recorder writes nothing here, so the tests copy
 * bundled clips to the segment paths and register a media duration so the preview can play.
 */
package com.zalsanor.autoqprompter.archivos.audio;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.next;
import static com.zalsanor.autoqprompter.Screens.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.main.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorAudioTest {

    /**
     * The editor under test, opened fresh for every test by the setup below.
     */
    private EditorAudio editor;

    /**
     * Tab 2 is the voice tab; its floating button opens the editor, whose first dialog lists the
     * two scripts written here.
     */
    @Before
    public void openFromTheVoiceTab() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(GestionTexto.getPath(), "guion.txt", "hola");
        write(GestionTexto.getPath(), "alfa.txt", "hola");
        MainActivity launcher = launcher(2);
        launcher.findViewById(R.id.fab).performClick();
        editor = next(launcher, EditorAudio.class);
    }

    /** Names the take (an empty name takes the hint) and returns the hint. */
    private String nombrar(String nombre) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.edit1);
        edit.setText(nombre);
        dialog.findViewById(R.id.button1).performClick();
        // Returning the hint lets a caller that passed an empty name learn the generated name,
        // which the segment files must then carry.
        return edit.getHint().toString();
    }

    /** Presses record and lets the countdown run out. */
    private void grabar() {
        editor.findViewById(R.id.fab1).performClick();
        // Advances the main looper clock by five seconds, so every step the countdown posted runs
        // before the test goes on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Writes a clip where the recorder would have written the segment. */
    private static File segmento(String recurso, String nombre) throws Exception {
        // Segments live in the audio folder as the take name plus .mp4: the first under the bare
        // name, later ones with an index in brackets such as toma[1].mp4.
        File destino = new File(GestionAudio.getPath(), nombre + ".mp4");
        Files.copy(EditorAudioTest.class.getResourceAsStream("/audio/" + recurso), destino.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return destino;
    }

    @Test
    public void takeInTwoSegmentsIsJoinedAndPreviewed() throws Exception {
        // The filter leaves the script listed second; the pick opens that one.
        File segundo = GestionTexto.getArchivos()[1];
        write(segundo.getParent(), segundo.getName(), "elegido");
        Dialog lista = ShadowDialog.getLatestDialog();
        ListView list = (ListView) lista.findViewById(R.id.listView);
        ((EditText) lista.findViewById(R.id.edit1)).setText(segundo.getName().replace(".txt", ""));
        // The filter's results reach the list on the main thread some time after the text changes.
        // The loop therefore idles the looper in 10 ms steps, for about a second at most, until
        // exactly one row is left.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.performItemClick(null, 0, 0);
        // The picked script is shown with a line break added before and after its text.
        assertEquals("\nelegido\n", ((TextView) editor.findViewById(R.id.note)).getText().toString());
        nombrar("toma");

        grabar();
        File toma = segmento("uno.m4a", "toma");
        // Leaving the screen closes the segment; back on it, the pause button resumes the take.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        editor.findViewById(R.id.fab2).performClick();
        segmento("dos.m4a", "toma[1]");
        // The joined take keeps the first segment's path, so a one second duration is registered
        // for that path; the shadow media player accepts a data source only once media info for it
        // is registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(toma.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        editor.findViewById(R.id.fab1).performClick();

        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("toma", ((TextView) preview.findViewById(R.id.text1)).getText().toString());
        // Only toma.mp4 remains after stop: the second segment was joined into it and then
        // removed.
        assertArrayEquals(new String[]{"toma.mp4"}, new File(GestionAudio.getPath()).list());
        assertTrue(toma.length() > 4310);

        // Delete discards the joined take; the next take is previewed and saved on its own.
        preview.findViewById(R.id.button2).performClick();
        // The preview's second button deletes the take, leaving the audio folder empty.
        assertEquals(0, new File(GestionAudio.getPath()).list().length);
        grabar();
        segmento("uno.m4a", "toma");
        editor.findViewById(R.id.fab1).performClick();
        preview = ShadowDialog.getLatestDialog();
        assertEquals("toma", ((TextView) preview.findViewById(R.id.text1)).getText().toString());
        // The third button keeps the file and closes the editor.
        preview.findViewById(R.id.button3).performClick();
        assertArrayEquals(new String[]{"toma.mp4"}, new File(GestionAudio.getPath()).list());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void deleteDuringATakeAndBackDiscardTheSegments() throws Exception {
        // The second button of the opening script picker closes it without a script, after which
        // the name dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        String nombre = nombrar("");
        // An empty name falls back to the hint, which begins with AUD_; the segment files below
        // must use that name.
        assertTrue(nombre.startsWith("AUD_"));

        grabar();
        File toma = segmento("uno.m4a", nombre);
        // The first press pauses the take and the second resumes it, so the next clip is the
        // take's second segment.
        editor.findViewById(R.id.fab2).performClick();
        editor.findViewById(R.id.fab2).performClick();
        segmento("dos.m4a", nombre + "[1]");
        editor.findViewById(R.id.fab3).performClick();
        // The third button asks for confirmation, and its positive button removes every segment of
        // the take.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new File(GestionAudio.getPath()).list().length);

        // The record button starts a new take after a delete; stop previews it.
        grabar();
        segmento("uno.m4a", nombre);
        // toma still holds the first segment's path, which the new take reuses because it has the
        // same name.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(toma.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        editor.findViewById(R.id.fab1).performClick();
        assertEquals(nombre, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text1)).getText().toString());
        // Back while the preview is open discards the stopped take.
        editor.onBackPressed();
        assertEquals(0, new File(GestionAudio.getPath()).list().length);

        // Back during the countdown: nothing records or scrolls after the screen.
        editor.findViewById(R.id.fab1).performClick();
        editor.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(editor);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Even five seconds after destroy, the handler holds no pending run of the timer that the
        // countdown needs in order to go on.
        assertFalse(editor.timerHandler.hasCallbacks(editor.timerRunnable));
    }

    @Test
    public void settingsButtonAppliesTheSavedSettings() {
        // The fourth button opens Configuracion for a result under request code 2.
        editor.findViewById(R.id.fab4).performClick();
        ShadowActivity.IntentForResult ajustes = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Configuracion.class.getName(), ajustes.intent.getComponent().getClassName());
        assertEquals(2, ajustes.requestCode);

        // Puts a font size of 50 in the ".settings" preferences before RESULT_OK arrives, so the
        // editor has a new value to apply when it handles that result.
        editor.getSharedPreferences(".settings", Activity.MODE_PRIVATE).edit().putInt("font_size", 50).commit();
        shadowOf(editor).receiveResult(ajustes.intent, Activity.RESULT_OK, null);
        // The size is stored in sp, so the expected pixel size is 50 converted with the display
        // metrics; the check allows 0.01 for rounding.
        float esperado = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50,
                editor.getResources().getDisplayMetrics());
        assertEquals(esperado, ((TextView) editor.findViewById(R.id.note)).getTextSize(), 0.01);
    }
}
