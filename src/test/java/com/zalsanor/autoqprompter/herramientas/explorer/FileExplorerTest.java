/*
 * Opens the file explorer the way the audio editor does, from the button in its script list
 * dialog, with a Descargas folder on external storage holding guion.txt. One test walks into the
 * folder, back up and in again, picks the file and hands the result to the audio editor, which
 * must show its text. The other presses back and checks that the editor opens a new list dialog.
 */
package com.zalsanor.autoqprompter.herramientas.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.audio.EditorAudio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

    /**
     * These fields are rebuilt before each test; iniciado keeps the request so its intent can be
     * matched in receiveResult.
     */
    private EditorAudio editorAudio;
    private Dialog lista;
    private ShadowActivity.IntentForResult iniciado;
    private FileExplorer explorer;
    private File carpeta;

    @Before
    public void openExplorerFromEditorAudio() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        carpeta = new File(Environment.getExternalStorageDirectory(), "Descargas");
        carpeta.mkdirs();
        FileWriter w = new FileWriter(new File(carpeta, "guion.txt"));
        w.write("hola");
        w.close();

        // Building the audio editor shows its script list dialog at once, so the latest dialog is
        // that one.
        editorAudio = Robolectric.buildActivity(EditorAudio.class).setup().get();
        lista = ShadowDialog.getLatestDialog();
        lista.findViewById(R.id.button1).performClick();
        iniciado = shadowOf(editorAudio).getNextStartedActivityForResult();
        explorer = Robolectric.buildActivity(FileExplorer.class, iniciado.intent).setup().get();
    }

    private ListView filas() {
        // The list is found as the first child of the activity's content view, not by id.
        return (ListView) ((ViewGroup) explorer.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Clicks the first row whose item equals the given text (folders carry a trailing slash). It
     * fails with an AssertionError naming the row when none matches.
     */
    private void click(String fila) {
        ListView list = filas();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(fila)) {
                // A null view is passed, and the item click listener receives position and id both
                // equal to i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + fila);
    }

    @Test
    public void pickedFileGoesToThePrompter() {
        click("Descargas/");
        // Inside a folder, row 0 is "..", which goes up one level.
        assertEquals("..", filas().getItemAtPosition(0));
        click("..");
        click("Descargas/");
        click("guion.txt");

        assertTrue(explorer.isFinishing());
        Intent data = shadowOf(explorer).getResultIntent();
        // The chosen path travels back as the extra ruta_externa.
        assertEquals(new File(carpeta, "guion.txt").getAbsolutePath(), data.getStringExtra("ruta_externa"));
        shadowOf(editorAudio).receiveResult(iniciado.intent, shadowOf(explorer).getResultCode(), data);
        // The editor shows the file's text between newlines, so hola appears as "\nhola\n".
        assertEquals("\nhola\n", ((TextView) editorAudio.findViewById(R.id.note)).getText().toString());
    }

    @Test
    public void backShowsTheListAgain() {
        explorer.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(explorer).getResultCode());
        shadowOf(editorAudio).receiveResult(iniciado.intent, shadowOf(explorer).getResultCode(), null);
        Dialog otra = ShadowDialog.getLatestDialog();
        // assertNotSame shows that the cancel result opens a new list dialog rather than leaving
        // the first one up.
        assertNotSame(lista, otra);
        assertTrue(otra.isShowing());
        assertTrue(otra.findViewById(R.id.listView) instanceof ListView);
    }
}
