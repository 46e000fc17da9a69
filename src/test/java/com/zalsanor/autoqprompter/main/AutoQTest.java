/*
 * Checks that files shared by other apps open in the text editor through AutoQ. The view helper
 * builds AutoQ with a VIEW intent and follows it to the EditorTexto it starts. One test opens a
 * file URI whose name is already taken in the scripts folder and saves it under a second name. The
 * other serves a content URI from a registered provider that supplies a display name, then one
 * that supplies none.
 */
package com.zalsanor.autoqprompter.main;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.next;
import static com.zalsanor.autoqprompter.Screens.read;
import static com.zalsanor.autoqprompter.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.EditorTexto;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AutoQTest {

    private static EditorTexto view(Uri uri) {
        AutoQ autoQ = Robolectric.buildActivity(AutoQ.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        return next(autoQ, EditorTexto.class);
    }

    @Test
    public void fileFromAnotherAppOpensAndATakenNameAsksAnother() throws Exception {
        // The launcher starts first; the files are written afterwards and read when the editor is
        // built.
        MainActivity launcher = launcher(0);
        write(GestionTexto.getPath(), "guion.txt", "mio");
        File file = write(launcher.getCacheDir().getPath(), "guion.txt", "de fuera");

        EditorTexto editor = view(Uri.fromFile(file));
        // Loaded text gains a trailing newline, and the title is the file name without .txt.
        assertEquals("de fuera\n", ((EditText) editor.findViewById(R.id.note)).getText().toString());
        assertEquals("guion", editor.getSupportActionBar().getTitle());

        // Because the name guion is taken, Save shows a warning toast and a name dialog instead of
        // overwriting.
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        assertEquals(editor.getString(R.string.advertencia_nombre_archivo_existente), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("copia");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("mio", read(new File(GestionTexto.getPath(), "guion.txt")));
        assertEquals("de fuera\n", read(new File(GestionTexto.getPath(), "copia.txt")));
        // A later Save writes the copy, not the file whose name was taken.
        ((EditText) editor.findViewById(R.id.note)).setText("editada");
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        assertEquals("mio", read(new File(GestionTexto.getPath(), "guion.txt")));
        assertEquals("editada", read(new File(GestionTexto.getPath(), "copia.txt")));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void contentFromAnotherAppOpensWithItsName() throws Exception {
        launcher(0);
        Uri uri = Uri.parse("content://correo/adjunto/7");
        // The provider answers only a query for uri, with a DISPLAY_NAME row of nota.txt. Any
        // other URI gets an empty cursor, which is the unnamed case below.
        ShadowContentResolver.registerProviderInternal("correo", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
                if (u.equals(uri)) {
                    cursor.addRow(new Object[]{"nota.txt"});
                }
                return cursor;
            }
            public String getType(Uri u) { return "text/plain"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // The content itself comes from the stream registered on the resolver, not from the
        // provider.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("del correo".getBytes()));

        EditorTexto editor = view(uri);
        assertEquals("del correo\n", ((EditText) editor.findViewById(R.id.note)).getText().toString());
        // The title nota is the provider's display name without .txt, and Save writes nota.txt
        // into the scripts folder.
        assertEquals("nota", editor.getSupportActionBar().getTitle());
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        assertEquals("del correo\n", read(new File(GestionTexto.getPath(), "nota.txt")));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        // A provider with no row for the file still lets the editor open it, unnamed.
        Uri sinNombre = Uri.parse("content://correo/adjunto/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(sinNombre, new ByteArrayInputStream("sin nombre".getBytes()));
        assertEquals("sin nombre\n", ((EditText) view(sinNombre).findViewById(R.id.note)).getText().toString());
    }
}
