/*
 * Checks the launcher: its three tabs and script list, the add button that leads to a saved script
 * the list then shows, search filtering, and the open action that routes a picked file through the
 * file explorer into the text editor. Each test builds the launcher through the Screens helper
 * launcher. Tests that write files after building one launcher build a second one, so its list
 * includes those files.
 */
package com.zalsanor.autoqprompter.main;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.list;
import static com.zalsanor.autoqprompter.Screens.next;
import static com.zalsanor.autoqprompter.Screens.read;
import static com.zalsanor.autoqprompter.Screens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.EditorTexto;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.herramientas.explorer.FileExplorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the name text of the visible row at the given position.
     */
    private static String row(MainActivity launcher, int position) {
        return ((TextView) list(launcher).getChildAt(position).findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void startShowsThreeTabsAndTheScripts() throws Exception {
        // The first launcher is built before writing; the second, built afterwards, lists the new
        // file.
        MainActivity activity = launcher(0);
        write(GestionTexto.getPath(), "guion.txt", "hola");
        activity = launcher(0);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Documents", tabs.getTabAt(0).getText().toString());
        assertEquals("Voice", tabs.getTabAt(2).getText().toString());
        assertEquals(1, list(activity).getChildCount());
        assertEquals("guion", row(activity, 0));
    }

    @Test
    public void addButtonWritesAScriptThatTheListShows() throws Exception {
        MainActivity launcher = launcher(0);
        launcher.findViewById(R.id.fab).performClick();
        // peek leaves the request in the queue so next can still take it; the intent is kept for
        // receiveResult later.
        ShadowActivity.IntentForResult started = shadowOf(launcher).peekNextStartedActivityForResult();
        EditorTexto editor = next(launcher, EditorTexto.class);

        ((EditText) editor.findViewById(R.id.note)).setText("nuevo guion");
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("Nuevo");
        // Confirming the name dialog writes Nuevo.txt with the editor's text.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("nuevo guion", com.zalsanor.autoqprompter.Screens.read(new File(GestionTexto.getPath(), "Nuevo.txt")));

        // Even a cancel result makes the launcher refresh its list, after which Nuevo is row 0.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Nuevo", row(launcher, 0));
    }

    @Test
    public void searchFiltersTheCurrentTab() throws Exception {
        launcher(0);
        write(GestionTexto.getPath(), "alfa.txt", "a");
        write(GestionTexto.getPath(), "Beta.txt", "b");
        write(GestionTexto.getPath(), "alfabeto.txt", "c");
        MainActivity launcher = launcher(0);

        SearchView search = (SearchView) ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Uppercase ALFA still matches alfa and alfabeto, so case is ignored; Beta is left out,
        // and alfabeto is the second of the two rows.
        search.setQuery("ALFA", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list(launcher).getChildCount());
        assertEquals("alfabeto", row(launcher, 1));
    }

    @Test
    public void openActionOpensThePickedFileInTheEditor() throws Exception {
        MainActivity launcher = launcher(0);
        File file = write(launcher.getCacheDir().getPath(), "externo.txt", "de fuera");

        shadowOf(launcher).clickMenuItem(R.id.action_open);
        Intent explorer = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(FileExplorer.class.getName(), explorer.getComponent().getClassName());
        // The result is given directly, carrying the picked path as PARAM_PATH_ARCHIVO the way the
        // explorer returns it.
        shadowOf(launcher).receiveResult(explorer, Activity.RESULT_OK,
                new Intent().putExtra(AutoQApp.PARAM_PATH_ARCHIVO, file.getPath()));

        EditorTexto editor = next(launcher, EditorTexto.class);
        assertEquals("de fuera\n", ((EditText) editor.findViewById(R.id.note)).getText().toString());
        // The title is the file name without .txt.
        assertEquals("externo", editor.getSupportActionBar().getTitle());

        // Saved into Documents, it is an ordinary script: a later Save overwrites it, Back just leaves.
        File copia = new File(GestionTexto.getPath(), "externo.txt");
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        assertEquals("de fuera\n", read(copia));
        ((EditText) editor.findViewById(R.id.note)).setText("editado");
        shadowOf(editor).clickMenuItem(R.id.action_guardar);
        assertEquals("editado", read(copia));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
