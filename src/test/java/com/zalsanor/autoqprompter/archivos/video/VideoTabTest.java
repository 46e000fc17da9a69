/*
 * Checks the two row gestures on the video tab using the shared Screens helpers. A tap sends a
 * view intent for the file. A long press, once the first dialog is confirmed, opens a rename
 * dialog whose new name replaces the file on disk and in the list.
 */
package com.zalsanor.autoqprompter.archivos.video;

import static com.zalsanor.autoqprompter.Screens.launcher;
import static com.zalsanor.autoqprompter.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void tappingAVideoRowOpensItInAViewerAndALongPressRenamesIt() throws Exception {
        // The file exists before the launcher opens on tab 1, so the list shows it as row 0.
        File video = new File(GestionVideo.getPath(), "clip.mp4");
        video.createNewFile();
        MainActivity activity = launcher(1);

        list(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertEquals(Uri.fromFile(video), intent.getData());

        list(activity).getChildAt(0).performLongClick();
        // The positive button of the long-press dialog leads to the rename dialog; idling lets
        // that dialog appear before getLatestDialog reads it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("toma ");
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(video.exists());
        assertTrue(new File(GestionVideo.getPath(), "toma.mp4").exists());
        assertEquals("toma", ((TextView) list(activity).getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }
}
