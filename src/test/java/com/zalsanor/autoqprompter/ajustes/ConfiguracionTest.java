/*
 * Checks the settings screen Configuracion: it shows values stored beforehand, saves edited
 * controls so that a fresh Configuracion built on a context reads them back after
 * cargarConfiguracion, and its preview hands unsaved values to TextPrompter without storing them.
 * Configuracion is used both as the started screen and, constructed directly, as the reader and
 * writer of the stored settings.
 */
package com.zalsanor.autoqprompter.ajustes;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.TextPrompter;
import com.zalsanor.autoqprompter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sets a seek bar's progress directly, not by a drag; the values saved later show that the
     * screen still takes up the change.
     */
    static void seek(Activity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    @Test
    public void settingsShowStoredValuesAndSaveChanges() {
        // These values are stored before the screen opens, so the screen has to show values it did
        // not write during this test.
        Configuracion stored = new Configuracion(RuntimeEnvironment.getApplication());
        stored.setCOUNTDOWN(5, true);
        stored.setFONT(3, true);
        MainActivity launcher = launcher(0);
        shadowOf(launcher).clickMenuItem(R.id.action_settings);
        Configuracion ajustes = next(launcher, Configuracion.class);
        // Runs the tasks the new screen queued on the main thread, so its controls hold the loaded
        // values before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("5", ((TextView) ajustes.findViewById(R.id.edit3)).getText().toString());
        // The countdown of 5 appears as progress 4, one below the stored value.
        assertEquals(4, ((SeekBar) ajustes.findViewById(R.id.seek3)).getProgress());
        assertEquals(3, ((Spinner) ajustes.findViewById(R.id.spinner1)).getSelectedItemPosition());

        seek(ajustes, R.id.seek1, 39);
        seek(ajustes, R.id.seek4, 9);
        ajustes.findViewById(R.id.checkbox1).performClick();
        ((RadioGroup) ajustes.findViewById(R.id.group1)).check(R.id.radio2);
        ((RadioGroup) ajustes.findViewById(R.id.group2)).check(R.id.radio3);
        View square = ajustes.findViewById(R.id.square1);
        square.performClick();
        // The square opens a colour picker; picking red leaves the colour resource in the square's
        // tag.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.red).performClick();
        assertEquals(R.color.red, square.getTag());

        shadowOf(ajustes).clickMenuItem(R.id.action_guardar);
        assertEquals(ajustes.getString(R.string.notice_configuracion_guardada), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ajustes).getResultCode());
        Configuracion leida = new Configuracion(ajustes);
        leida.cargarConfiguracion();
        // Progress 39 on the first bar is saved as font size 40, and progress 9 on the fourth as
        // visual speed 10 with functional speed 1; the countdown and font keep their stored values
        // because no control changed them.
        assertEquals(40, leida.getFontSize());
        assertEquals(10, leida.getSPEEDVisual());
        assertEquals(1, leida.getSPEEDFuncional());
        assertTrue(leida.isMIRROR());
        assertEquals(R.id.radio2, leida.getRecordStyle());
        assertEquals(R.id.radio3, leida.getVideoQuality());
        assertEquals(R.color.red, leida.getColorFont());
        assertEquals(5, leida.getCOUNTDOWN());
        assertEquals(3, leida.getFONT());
    }

    @Test
    public void previewShowsUnsavedValuesInThePrompter() {
        Configuracion ajustes = Robolectric.setupActivity(Configuracion.class);
        seek(ajustes, R.id.seek1, 49);
        ajustes.findViewById(R.id.checkbox1).performClick();
        ajustes.findViewById(R.id.checkbox3).performClick();
        // Preview starts TextPrompter from the current controls: size 50 from progress 49,
        // mirroring from the first checkbox and a hidden countdown from the third.
        ajustes.findViewById(R.id.preview).performClick();
        TextPrompter prompter = next(ajustes, TextPrompter.class);

        assertEquals(View.INVISIBLE, prompter.findViewById(R.id.countdown).getVisibility());
        assertEquals(180f, prompter.findViewById(R.id.scroll).getRotationY(), 0);
        assertEquals(50f, ((TextView) prompter.findViewById(R.id.note)).getTextSize(), 0);
        Configuracion leida = new Configuracion(ajustes);
        leida.cargarConfiguracion();
        // Mirroring is still off in the store, so the preview saved nothing.
        assertFalse(leida.isMIRROR());
    }
}
