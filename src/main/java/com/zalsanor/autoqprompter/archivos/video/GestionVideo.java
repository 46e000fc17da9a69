package com.zalsanor.autoqprompter.archivos.video;

import android.app.Activity;

import java.io.File;

// SKELETON: to be written (issue 4)
public class GestionVideo {
    public static String getPath() { return null; }
    public static File[] getArchivos() { return new File[0]; }
    public static void abrir(String nombreArchivo, Activity activity) { }
}
