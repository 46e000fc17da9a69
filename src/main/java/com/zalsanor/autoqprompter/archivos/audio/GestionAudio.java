package com.zalsanor.autoqprompter.archivos.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.AutoQApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Static helpers for the recordings (.mp4) in the audio directory on external storage. Names are
 * passed without the extension.
 */
public class GestionAudio {

    /**
     * Writable only when mounted read-write.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Plays "<nombreArchivo>.mp4" in whatever app handles audio/mp4. The app targets SDK 22, so a
     * file:// Uri may leave the app.
     */
    public static void abrir(String nombreArchivo, Activity activity){
        File file = new File(getPath() + File.separator + nombreArchivo + ".mp4");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "audio/mp4");
        activity.startActivity(intent);
    }

    /**
     * Both names are given without ".mp4". The rename is refused with a warning if the new name is
     * already taken or empty. A failed renameTo returns false without a Toast.
     */
    public static boolean renombrar(String nombreActual, String nombreNuevo, Context context) {
        File nuevo = new File(getPath(), nombreNuevo + ".mp4");

        if (nombreNuevo.isEmpty()) {
            Toast.makeText(context, R.string.advertencia_nombre_archivo_faltante, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (nuevo.exists()) {
            Toast.makeText(context, R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
            return false;
        }
        return new File(getPath(), nombreActual + ".mp4").renameTo(nuevo);
    }

    /**
     * Returns false when the file doesn't exist or cannot be deleted.
     */
    public static boolean eliminar(String nombreArchivo){
        File file = new File(getPath() + File.separator + nombreArchivo + ".mp4");
        return file.delete();
    }

    /**
     * Same as eliminar, but with a complete path used as given.
     */
    public static boolean eliminarPath(String path){
        File file = new File(path);
        return file.delete();
    }

    /**
     * Joins the recorded segments, in list order, into one file at salida. salida is the first
     * segment's own path, so every segment is read into memory before anything is written. The
     * other segments are deleted once joined.
     */
    public static void combineFiles(ArrayList<String> paths, String salida){

        try{
            ArrayList<Track> pistas = new ArrayList<>();

            for(String path : paths){
                RandomAccessFile archivo = new RandomAccessFile(path, "r");
                byte[] contenido = new byte[(int) archivo.length()];
                archivo.readFully(contenido);
                archivo.close();

                Movie segmento = MovieCreator.build(new MemoryDataSourceImpl(contenido));
                for(Track pista : segmento.getTracks()){
                    if(pista.getHandler().equals("soun")){
                        pistas.add(pista);
                    }
                }
            }

            Movie movie = new Movie();
            movie.addTrack(new AppendTrack(pistas.toArray(new Track[pistas.size()])));
            Container mp4 = new DefaultMp4Builder().build(movie);

            FileOutputStream outputStream = new FileOutputStream(salida);
            mp4.writeContainer(outputStream.getChannel());
            outputStream.close();

            for(String path : paths){
                if(!path.equals(salida)){
                    eliminarPath(path);
                }
            }

        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Returns every entry in the audio directory. Returns null if the path can't be listed.
     */
    public static File[] getArchivos(){
        return new File(getPath()).listFiles();
    }

    /**
     * Creating the directory is a side effect of every call that builds a path. The mkdirs result
     * is not checked.
     */
    public static String getPath(){
        File audioDir = new File(Environment.getExternalStorageDirectory(), AutoQApp.DIRECTORIO_AUDIO);
        if(!audioDir.exists()){ //If doesn't exist create directory
            audioDir.mkdirs();
        }
        return audioDir.getPath();
    }


}
