package com.zalsanor.autoqprompter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zalsanor.autoqprompter.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Shared steps of the tests: the device's storage, files placed on it, and the app's screens
 * started the way the app starts them.
 */
public class Screens {

    public static File write(String folder, String name, String text) throws IOException {
        File file = new File(folder, name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Mounts external storage and starts the launcher on the given tab. */
    public static MainActivity launcher(int tab) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static RecyclerView list(MainActivity launcher) {
        return (RecyclerView) launcher.getFragmentActual().getView().findViewById(R.id.recyclerview);
    }

    /** Starts, as the system would, the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
