/*
 * Exercises EditorTexto, the script editor reached from the launcher's Documents tab, through its
 * Back questions, saving, naming, reload after an outside change, search and sharing. Scripts live
 * in the GestionTexto folder. open writes one named guion and taps its row, while new scripts come
 * from the tab's floating button. Most alert dialogs are answered through press, which also drains
 * the main looper so that the answer has taken effect before the next check.
 */
package com.zalsanor.autoqprompter.archivos.texto;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.list;
import static com.zalsanor.autoqprompter.Screens.next;
import static com.zalsanor.autoqprompter.Screens.read;
import static com.zalsanor.autoqprompter.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTextoTest {

    /** Opens the script "guion" from the Documents tab, as a tap on its row does. */
    private ActivityController<EditorTexto> open(String text) throws Exception {
        // The launcher starts, the script is written, and the launcher starts again, so its first
        // row is the new file.
        launcher(0);
        write(GestionTexto.getPath(), "guion.txt", text);
        MainActivity launcher = launcher(0);
        list(launcher).getChildAt(0).performClick();
        // The row tap's intent is built into the editor by hand and the controller is returned, so
        // a test can drive pause and resume itself.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(EditorTexto.class, intent).setup();
    }

    private static EditText note(EditorTexto editor) {
        return (EditText) editor.findViewById(R.id.note);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a name in the name dialog and presses OK. */
    private static Dialog name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(name);
        dialog.findViewById(R.id.button1).performClick();
        return dialog;
    }

    @Test
    public void openEditSaveAndLeave() throws Exception {
        EditorTexto editor = open("uno").get();
        File file = new File(GestionTexto.getPath(), "guion.txt");
        // Loading adds a line break after the file's text, while saving below writes the note
        // exactly as it is.
        assertEquals("uno\n", note(editor).getText().toString());

        note(editor).setText("dos");
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        assertEquals("dos", read(file));

        note(editor).setText("tres");
        editor.onBackPressed();
        // With unsaved text Back asks: the neutral button stays in the editor, the negative leaves
        // without saving, and the positive saves and then leaves.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        assertEquals("dos", read(file));

        editor = open("uno").get();
        note(editor).setText("cuatro");
        editor.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals("cuatro", read(file));
    }

    @Test
    public void fileChangedWhileAwayAsksToReload() throws Exception {
        ActivityController<EditorTexto> controller = open("uno");
        controller.pause();
        File file = write(GestionTexto.getPath(), "guion.txt", "cambiado");
        // Moves the modification time five seconds ahead, so the file counts as changed since the
        // editor loaded it even on a file system with coarse timestamps.
        file.setLastModified(file.lastModified() + 5000);
        controller.resume();

        // Resume notices the change and asks; the positive button reloads the new text into the
        // note.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cambiado\n", note(controller.get()).getText().toString());
    }

    @Test
    public void namingANewScriptRefusesEmptyAndTakenNames() throws Exception {
        launcher(0);
        write(GestionTexto.getPath(), "guion.txt", "uno");
        MainActivity launcher = launcher(0);
        launcher.findViewById(R.id.fab).performClick();
        EditorTexto editor = next(launcher, EditorTexto.class);
        note(editor).setText("nuevo");

        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        // A name made only of a space is refused as missing, and guion is refused as taken; the
        // dialog stays open through both, so another name can be typed.
        Dialog dialog = name(" ");
        assertEquals(editor.getString(R.string.advertencia_nombre_archivo_faltante), ShadowToast.getTextOfLatestToast());
        name("guion");
        assertEquals(editor.getString(R.string.advertencia_nombre_archivo_existente), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        name("otro");
        assertFalse(dialog.isShowing());
        assertEquals("nuevo", read(new File(GestionTexto.getPath(), "otro.txt")));
        // Saving under a name also makes that name the action bar title.
        assertEquals("otro", editor.getSupportActionBar().getTitle());
        // The saved text leaves without a question.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        // Save as keeps the text under another name.
        shadowOf(editor).clickMenuItem(R.id.action_save_as);
        // Save as still works on the finishing editor and writes the same text to copia.txt.
        name("copia");
        assertEquals("nuevo", read(new File(GestionTexto.getPath(), "copia.txt")));
        // A save as that is cancelled leaves the edit unsaved: Back asks.
        note(editor).setText("sin guardar");
        shadowOf(editor).clickMenuItem(R.id.action_save_as);
        // The name dialog's second button cancels the save as.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        editor.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void searchHighlightsWithoutCaseOrAccentsAndNextMovesOn() throws Exception {
        EditorTexto editor = open("Canción x canción x CANCION").get();
        SearchView search = (SearchView) ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_buscar).getActionView();
        // Submitting the query marks every match, ignoring case and accents.
        search.setQuery("cancion", true);

        Spanned text = note(editor).getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(3, spans.length);
        // The note holds the text plus a final line break; the second match, canción, starts after
        // the 10 characters of "Canción x " and ends 7 characters later, at 17.
        assertEquals(10, text.getSpanStart(spans[1]));
        assertEquals(17, text.getSpanEnd(spans[1]));

        editor.findViewById(R.id.note).requestFocus();
        note(editor).setText("ab ab ab");
        // The three matches of "ab" start at 0, 3 and 6; two presses of next reach the one at 3,
        // and previous steps back to 0.
        editor.next("ab", "ab ab ab");
        editor.next("ab", "ab ab ab");
        assertEquals(3, note(editor).getSelectionStart());
        editor.previous("ab", "ab ab ab");
        assertEquals(0, note(editor).getSelectionStart());
        editor.previous("ab", "ab ab ab");   // none before the first one
        assertEquals(0, note(editor).getSelectionStart());
        note(editor).setSelection(6, 8);
        editor.next("ab", "ab ab ab");       // none after the last one
        assertEquals(6, note(editor).getSelectionStart());
    }

    @Test
    public void shareAsTextAndAsAFileNamedFirst() throws Exception {
        launcher(0);
        MainActivity launcher = launcher(0);
        launcher.findViewById(R.id.fab).performClick();
        EditorTexto editor = next(launcher, EditorTexto.class);
        note(editor).setText("para compartir");

        // Sharing as text sends the note's contents in a plain text ACTION_SEND intent.
        shadowOf(editor).clickMenuItem(R.id.action_share_text);
        Intent text = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("para compartir", text.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(editor).clickMenuItem(R.id.action_share_file);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("compartido");
        // Confirming the name writes compartido.txt in the scripts folder and starts a chooser.
        press(DialogInterface.BUTTON_POSITIVE);
        File file = new File(GestionTexto.getPath(), "compartido.txt");
        assertEquals("para compartir", read(file));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream extra is the file Uri of the script just
        // written.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Back after the share leaves at once, with no question asked.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
