package com.zalsanor.autoqprompter.archivos.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.AutoQApp;

import java.io.File;

/**
 * Static helpers for the recorded videos: AutoQ/Videos/<name>.mp4 on external storage. Names are
 * given without ".mp4".
 */
public class GestionVideo {

    /**
     * Opens the video in the device's player.
     */
    public static void abrir(String nombreArchivo, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getPath(), nombreArchivo + AutoQApp.EXTENSION_VIDEO)), "video/mp4");
        activity.startActivity(intent);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The rename is refused with a warning when the new name is empty or already taken.
     */
    public static boolean renombrar(String nombreActual, String nombreNuevo, Context context) {
        File nuevo = new File(getPath(), nombreNuevo + AutoQApp.EXTENSION_VIDEO);

        if (nombreNuevo.isEmpty()) {
            Toast.makeText(context, R.string.advertencia_nombre_archivo_faltante, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (nuevo.exists()) {
            Toast.makeText(context, R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
            return false;
        }
        return new File(getPath(), nombreActual + AutoQApp.EXTENSION_VIDEO).renameTo(nuevo);
    }

    public static boolean eliminar(String nombreArchivo) {
        return new File(getPath(), nombreArchivo + AutoQApp.EXTENSION_VIDEO).delete();
    }

    public static File[] getArchivos() {
        return new File(getPath()).listFiles();
    }

    /**
     * Makes the folder when it doesn't exist yet.
     */
    public static String getPath() {
        File videoDir = new File(Environment.getExternalStorageDirectory(), AutoQApp.DIRECTORIO_VIDEOS);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir.getPath();
    }
}
