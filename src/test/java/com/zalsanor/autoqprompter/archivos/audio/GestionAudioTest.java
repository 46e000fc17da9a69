/*
 * Checks GestionAudio's file work in the audio folder on mounted storage: joining segment files
 * into the first one, refusing a rename onto a name already taken, and deleting a take through a
 * long press on its row in the launcher's voice tab. The recordings come from bundled test
 * resources. Track durations are read with mp4parser to prove that a join keeps all the audio.
 */
package com.zalsanor.autoqprompter.archivos.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GestionAudioTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Copies a test recording from src/test/resources/audio into the audio folder. */
    private static File copiar(String recurso, String nombre) throws Exception {
        File destino = new File(GestionAudio.getPath(), nombre);
        InputStream in = GestionAudioTest.class.getResourceAsStream("/audio/" + recurso);
        FileOutputStream out = new FileOutputStream(destino);
        byte[] buffer = new byte[4096];
        // Copies 4096 bytes at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        out.close();
        return destino;
    }

    /**
     * Returns seconds: the first track's duration in timescale units divided by its timescale, so
     * 88200 units at a timescale of 44100 give 2.0.
     */
    private static double duracion(File archivo) throws Exception {
        Track pista = MovieCreator.build(archivo.getPath()).getTracks().get(0);
        return pista.getDuration() / (double) pista.getTrackMetaData().getTimescale();
    }

    @Test
    public void combineFilesJoinsTheSegmentsIntoTheFirstAndRemovesTheRest() throws Exception {
        File primero = copiar("uno.m4a", "toma.mp4");
        File segundo = copiar("dos.m4a", "toma[1].mp4");
        // The sum is taken before the join, because combineFiles writes its result over the first
        // file.
        double suma = duracion(primero) + duracion(segundo);

        // Both segment paths go in as the list, and the first one doubles as the output path.
        GestionAudio.combineFiles(new ArrayList<>(Arrays.asList(primero.getPath(), segundo.getPath())), primero.getPath());

        assertArrayEquals(new String[]{"toma.mp4"}, new File(GestionAudio.getPath()).list());
        // The joined track must last as long as both parts together, within a millisecond.
        assertEquals(suma, duracion(primero), 0.001);
    }

    @Test
    public void renameOntoATakenNameIsRefused() throws Exception {
        File a = copiar("uno.m4a", "a.mp4");
        File b = copiar("dos.m4a", "b.mp4");
        byte[] contenidoB = Files.readAllBytes(b.toPath());

        // Renaming a onto the existing b returns false and shows the warning for an existing name.
        assertFalse(GestionAudio.renombrar("a", "b", RuntimeEnvironment.getApplication()));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.advertencia_nombre_archivo_existente),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, new File(GestionAudio.getPath()).list().length);
        // a keeps its copied length and b its exact bytes, so neither file was moved or
        // overwritten.
        assertEquals(2740, a.length());
        assertArrayEquals(contenidoB, Files.readAllBytes(b.toPath()));
    }

    @Test
    public void deleteFromAVoiceRowsLongPress() throws Exception {
        File toma = copiar("uno.m4a", "toma.mp4");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.getFragmentActual().getView().findViewById(R.id.recyclerview);

        list.getChildAt(0).performLongClick();
        // The long press opens a dialog whose negative button leads to a second dialog, whose
        // positive button deletes. Idling the looper after each press lets the next dialog appear
        // before its button is used.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The file, the adapter's item and the row view are all gone after the delete.
        assertFalse(toma.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }
}
