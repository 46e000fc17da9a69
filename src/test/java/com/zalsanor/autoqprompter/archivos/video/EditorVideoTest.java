/*
 * Drives a full video recording through the Robolectric shadows. A back camera with two camcorder
 * profiles is registered, a script file and stored settings are written, and the add button on the
 * main screen's video tab starts the video editor. The test picks the script from the editor's
 * list dialog, then starts and stops recording with one button. It checks the recorder's source,
 * size and output file, then feeds the editor's result back to the main screen so the tab's list
 * shows the new file.
 */
package com.zalsanor.autoqprompter.archivos.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.main.AutoQApp;
import com.zalsanor.autoqprompter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorVideoTest {

    @Before
    public void mount() {
        // Storage is reported as mounted before any activity is built, so code that checks the
        // storage state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device: one back camera with a low and a high profile.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is the only camera registered, and both profiles below are added for that
        // same id.
        ShadowCamera.addCameraInfo(0, info);
        // Arguments follow createProfile's order: duration, quality, file format, video codec, bit
        // rate, frame rate, width, height, audio codec, audio bit rate, channels, sample rate. The
        // 176 width here is what the recorder must report when low quality is stored.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                192000, 15, 176, 144, MediaRecorder.AudioEncoder.AAC, 64000, 1, 8000));
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                17000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 128000, 2, 48000));
    }

    @Test
    public void recordsAVideoOverTheScriptFromTheVideoTab() throws Exception {
        // Written before the activity starts, so the editor's script list dialog has guion.txt at
        // position 0.
        FileWriter w = new FileWriter(new File(GestionTexto.getPath(), "guion.txt"));
        w.write("hola");
        w.close();
        // Stored settings: split screen and low quality.
        RuntimeEnvironment.getApplication().getSharedPreferences(".settings", Context.MODE_PRIVATE).edit()
                .putInt("record_style", R.id.radio2).putInt("video_quality", R.id.radio3).commit();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        main.findViewById(R.id.fab).performClick();
        // The intent is kept because the same one is passed back to receiveResult at the end to
        // match this pending request.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        EditorVideo editor = Robolectric.buildActivity(EditorVideo.class, intent).setup().get();

        // Picking row 0 loads guion.txt, and the editor shows its text between newlines, so hola
        // becomes "\nhola\n". The split-screen style places the script scroll with END gravity.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(0);
        assertEquals("\nhola\n", ((TextView) editor.findViewById(R.id.note)).getText().toString());
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) editor.findViewById(R.id.scroll).getLayoutParams()).gravity);

        editor.findViewById(R.id.fab1).performClick();
        // Idling five seconds lets tasks posted by the first click run, so recording has begun
        // before the recorder field is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The recorder and camera are read from private fields by name, so renaming mRecorder or
        // camera in the editor breaks this test.
        MediaRecorder recorder = ReflectionHelpers.getField(editor, "mRecorder");
        ShadowMediaRecorder grabadora = Shadow.extract(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, grabadora.getState());
        assertSame(ReflectionHelpers.getField(editor, "camera"), grabadora.getCamera());
        assertEquals(MediaRecorder.VideoSource.CAMERA, grabadora.getVideoSource());
        assertEquals(176, grabadora.getVideoWidth());
        File video = new File(grabadora.getOutputPath());
        assertEquals(GestionVideo.getPath(), video.getParent());
        assertTrue(video.getName().startsWith(AutoQApp.STR_VIDEO_DEF_NAME) && video.getName().endsWith(".mp4"));

        // A second click on the same button stops recording: the recorder is released and the
        // editor finishes with RESULT_OK.
        editor.findViewById(R.id.fab1).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, grabadora.getState());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The device would have written the file; the tab rescans when the result comes back.
        video.createNewFile();
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // One child is expected because this test put only this file in the video folder; the row
        // shows the file name without .mp4.
        RecyclerView list = (RecyclerView) main.getFragmentActual().getView().findViewById(R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        assertEquals(video.getName().replace(".mp4", ""),
                ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }
}
