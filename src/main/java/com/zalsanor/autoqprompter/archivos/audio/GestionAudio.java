package com.zalsanor.autoqprompter.archivos.audio;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

// SKELETON: to be written (issue 4)
public class GestionAudio {
    public static String getPath() { return null; }
    public static File[] getArchivos() { return new File[0]; }
    public static boolean isExternalStorageWritable() { return false; }
    public static boolean isExternalStorageReadable() { return false; }
    public static boolean renombrar(String nombreActual, String nombreNuevo, Context context) { return false; }
    public static boolean eliminar(String nombreArchivo) { return false; }
    public static boolean eliminarPath(String path) { return false; }
    public static void abrir(String nombreArchivo, Activity activity) { }
    public static void combineFiles(ArrayList<String> paths, String out) { }
}
