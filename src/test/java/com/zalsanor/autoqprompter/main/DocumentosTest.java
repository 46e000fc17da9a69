/*
 * Checks the Documents tab's file actions on scripts alfa and beta, written before the launcher
 * starts. It covers renaming and deleting from a row's long-press dialogs, and checking rows to
 * share or delete them through toolbar actions. The pulsar and accion helpers idle the main looper
 * after each click so dialogs and list refreshes settle before the next step. filas reads the rows
 * as names joined by semicolons, which here come in name order.
 */
package com.zalsanor.autoqprompter.main;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.list;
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
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DocumentosTest {

    private File alfa, beta;
    private MainActivity launcher;

    @Before
    public void twoScripts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        alfa = write(GestionTexto.getPath(), "alfa.txt", "uno");
        beta = write(GestionTexto.getPath(), "beta.txt", "dos");
        launcher = launcher(0);
    }

    /**
     * Only visible rows are read, since it walks the RecyclerView's children.
     */
    private String filas() {
        RecyclerView lista = list(launcher);
        StringBuilder filas = new StringBuilder();
        for (int i = 0; i < lista.getChildCount(); i++) {
            filas.append(((TextView) lista.getChildAt(i).findViewById(R.id.text1)).getText()).append(';');
        }
        return filas.toString();
    }

    private static void pulsar(int boton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void accion(int id) {
        // The id is looked up from the decor view so toolbar action views are found as well as
        // content views.
        launcher.getWindow().getDecorView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameAndDeleteFromARowsLongPress() throws Exception {
        list(launcher).getChildAt(0).performLongClick();
        // Positive on the long-press dialog opens the rename dialog. Negative, used below, leads
        // to a delete confirmation whose positive button deletes the file.
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Dialog nombre = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) nombre.findViewById(R.id.edit1);

        // A taken name is refused and the dialog stays for another.
        edit.setText("beta");
        nombre.findViewById(R.id.button1).performClick();
        assertTrue(nombre.isShowing());
        assertEquals("uno", read(alfa));

        edit.setText("zeta");
        nombre.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alfa.exists());
        assertEquals("uno", read(new File(GestionTexto.getPath(), "zeta.txt")));
        assertEquals("beta;zeta;", filas());

        list(launcher).getChildAt(0).performLongClick();
        pulsar(DialogInterface.BUTTON_NEGATIVE);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertFalse(beta.exists());
        assertEquals("zeta;", filas());
    }

    @Test
    public void aCheckedRowScrolledAwayChecksNoOtherFile() throws Exception {
        // Thirty more scripts make the list longer than the screen, so scrolling recycles row
        // views. The check on alfa, row 0, must stay with alfa and not move to whatever file
        // reuses its view.
        for (int i = 0; i < 30; i++) {
            write(GestionTexto.getPath(), "guion" + (10 + i) + ".txt", "");
        }
        // The launcher is rebuilt so the new files are listed.
        launcher = launcher(0);
        ((CheckBox) list(launcher).getChildAt(0).findViewById(R.id.checkbox1)).performClick();
        for (int i = 0; i < 40; i++) {
            list(launcher).scrollBy(0, 100);
        }
        accion(R.id.action_share_file);

        Intent envio = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Every shared URI must be alfa's; any other file here would mean the check followed a
        // recycled row.
        for (Uri archivo : envio.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals(Uri.fromFile(alfa), archivo);
        }
    }

    @Test
    public void selectAllShareAndDeleteTheCheckedFiles() {
        ((CheckBox) list(launcher).getChildAt(0).findViewById(R.id.checkbox1)).performClick();
        ShadowLooper.idleMainLooper();
        accion(R.id.action_select_all);
        accion(R.id.action_share_file);

        Intent envio = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envio.getAction());
        ArrayList<Uri> archivos = envio.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(alfa), Uri.fromFile(beta)), archivos);
        // Writing the intent to a Parcel checks that its extras can be parceled without an
        // exception.
        envio.writeToParcel(Parcel.obtain(), 0);

        // Sharing clears the checks: the user checks the rows again.
        for (int i = 0; i < 2; i++) {
            CheckBox check = (CheckBox) list(launcher).getChildAt(i).findViewById(R.id.checkbox1);
            assertFalse(check.isChecked());
            check.performClick();
        }
        // Delete asks for confirmation; its positive button removes both files and leaves the list
        // empty.
        accion(R.id.action_delete);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertFalse(alfa.exists() || beta.exists());
        assertEquals("", filas());
    }
}
