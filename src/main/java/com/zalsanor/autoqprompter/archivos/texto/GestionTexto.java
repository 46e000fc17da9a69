/*
 * Reads and writes UTF-8 text files in a documents folder on external storage, located through
 * getPath, which creates the folder if it is missing. Files are addressed by a bare name with
 * ".txt" appended, and the name-based methods all build the same path from it. The three readers
 * share one pattern: show a non-cancellable loading dialog, read line by line re-adding "\n", and
 * on failure show a toast and return whatever was read so far. crear and renombrar list the folder
 * through getArchivos to refuse a name already taken, while guardar overwrites without that check.
 */
package com.zalsanor.autoqprompter.archivos.texto;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.AutoQApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;

public class GestionTexto {

    /**
     * Used both to decode on reading and to encode on writing, so files written here read back the
     * same whatever the device's default charset is.
     */
    private static String FORMATO_TEXTO = "UTF-8";

    public static String abrir(String nombreArchivo, Context context){

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.notice_loading));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        String contenido = "";
        // For nombreArchivo "guion" this is the documents folder path plus "/guion.txt"; callers
        // must pass the name without the extension.
        String path = getPath() + File.separator + nombreArchivo + ".txt";
        String iterador;

        // Read-only mounts pass this check as well, since reading is all that is needed here.
        if(isExternalStorageReadable()){

            progressDialog.show();

            try(FileInputStream inputStream = new FileInputStream(path)){
                InputStreamReader reader = new InputStreamReader(inputStream, Charset.forName(FORMATO_TEXTO));
                BufferedReader br = new BufferedReader(reader);

                // readLine strips line terminators, so each line is re-terminated with "\n": a
                // file holding "a\r\nb" comes back as "a\nb\n", with CRLF turned into LF and a
                // trailing newline added. An empty file yields "".
                while((iterador = br.readLine()) != null){
                    contenido += iterador + "\n";
                }


            }catch (Exception e){

                progressDialog.dismiss();
                Toast.makeText(context, R.string.error_abrir_archivo, Toast.LENGTH_SHORT).show();

            }

        }else{

            Toast.makeText(context, R.string.error_lectura_memoria, Toast.LENGTH_LONG).show();

        }

        // Reached on every path, including after the catch block's own dismiss.
        progressDialog.dismiss();
        return contenido;
    }

    /**
     * Same reading steps as abrir, but takes a full path, so it can read files outside the
     * documents folder.
     */
    public static String abrirExterno(String rutaArchivo, Context context){

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.notice_loading));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        String contenido = "";
        String iterador;

        if(isExternalStorageReadable()){

            progressDialog.show();

            try(FileInputStream inputStream = new FileInputStream(rutaArchivo)){
                InputStreamReader reader = new InputStreamReader(inputStream, Charset.forName(FORMATO_TEXTO));
                BufferedReader br = new BufferedReader(reader);

                while((iterador = br.readLine()) != null){
                    contenido += iterador + "\n";
                }


            }catch (Exception e){

                progressDialog.dismiss();
                Toast.makeText(context, R.string.error_abrir_archivo, Toast.LENGTH_SHORT).show();

            }

        }else{

            Toast.makeText(context, R.string.error_lectura_memoria, Toast.LENGTH_LONG).show();

        }

        progressDialog.dismiss();
        return contenido;
    }

    /**
     * Reads from a stream the caller supplies and does not close it here, so the caller keeps
     * ownership of it; the same storage-state check as the file readers still applies.
     */
    public static String abrirEmailAttachment(InputStream input, Context context){

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.notice_loading));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        String contenido = "";
        String iterador;

        if(isExternalStorageReadable()){

            progressDialog.show();

            try{
                InputStreamReader reader = new InputStreamReader(input, Charset.forName(FORMATO_TEXTO));
                BufferedReader br = new BufferedReader(reader);

                while((iterador = br.readLine()) != null){
                    contenido += iterador + "\n";
                }


            }catch (Exception e){

                progressDialog.dismiss();
                Toast.makeText(context, R.string.error_abrir_archivo, Toast.LENGTH_SHORT).show();

            }

        }else{

            Toast.makeText(context, R.string.error_lectura_memoria, Toast.LENGTH_LONG).show();

        }

        progressDialog.dismiss();
        return contenido;
    }

    /**
     * Creates a new file only when the name is non-empty and not already in the folder, and
     * returns true only after the bytes are written. For example, with "guion.txt" present,
     * crear("guion", …) shows the existing-name warning and returns false.
     */
    public static boolean crear(String nombreArchivo, String texto, Context context){

        boolean resultado = false;

        // A null listing, as when the folder cannot be listed, is treated as an empty folder, so
        // the duplicate check passes.
        File[] file = getArchivos();
        String[] listaArchivos;

        if(file != null){
            listaArchivos = new String[file.length];
            if(file.length > 0){
                for(int x = 0; x < file.length;x++){
                    listaArchivos[x] = file[x].getName();
                }
            }
        }else{
            listaArchivos = new String[0];
        }

        String path = getPath() + File.separator + nombreArchivo + ".txt";

        // Writing needs a fully mounted state; a read-only mount is refused here with a toast.
        if(!isExternalStorageWritable()){
            Toast.makeText(context, R.string.error_escribir_memoria, Toast.LENGTH_SHORT).show();
        }else{
            if(!nombreArchivo.isEmpty() && nombreArchivo != null){
                // Exact, case-sensitive match against the listed names, so "Guion" does not clash
                // with "guion.txt".
                if(!Arrays.asList(listaArchivos).contains(nombreArchivo + ".txt")){
                    try(FileOutputStream outputStream = new FileOutputStream(path)){
                        outputStream.write(texto.getBytes(FORMATO_TEXTO));
                        outputStream.close();
                        Toast.makeText(context, R.string.notice_archivo_guardado, Toast.LENGTH_SHORT).show();
                        resultado = true;
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(context, R.string.error_guardar_archivo, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, R.string.advertencia_nombre_archivo_faltante, Toast.LENGTH_SHORT).show();
            }
        }

        return resultado;

    }

    /**
     * Only MEDIA_MOUNTED counts as writable, unlike the reader check below, which also accepts
     * read-only.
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
     * Unlike crear, this writes over an existing file of the same name without any listing or
     * storage-state check; FileOutputStream truncates the old contents first.
     */
    public static boolean guardar(String nombreArchivo, String texto, Context context) {

        boolean resultado = false;
        String path = getPath() + File.separator + nombreArchivo + ".txt";

        if(!nombreArchivo.isEmpty() && nombreArchivo != null){
            try(FileOutputStream outputStream = new FileOutputStream(path)){
                outputStream.write(texto.getBytes(FORMATO_TEXTO));
                outputStream.close();
                Toast.makeText(context, R.string.notice_archivo_guardado, Toast.LENGTH_SHORT).show();
                resultado = true;
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, R.string.error_guardar_archivo, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, R.string.advertencia_nombre_archivo_faltante, Toast.LENGTH_SHORT).show();
        }

        return resultado;
    }

    /**
     * The new name gets the same duplicate check as in crear; nombreActual is not checked, so a
     * missing source file just makes renameTo return false without a toast.
     */
    public static boolean renombrar(String nombreActual, String nombreNuevo, Context context) {

        boolean resultado = false;
        File[] file = getArchivos();
        String[] listaArchivos;

        if(file != null){
            listaArchivos = new String[file.length];
        }else{
            listaArchivos = new String[0];
        }


        if(file != null && file.length > 0){

            for(int x = 0; x < file.length;x++){
                listaArchivos[x] = file[x].getName();
            }

        }

        if(!nombreNuevo.isEmpty() && nombreNuevo != null){

            if(!Arrays.asList(listaArchivos).contains(nombreNuevo + ".txt")){
                File antiguo = new File(getPath() + File.separator + nombreActual + ".txt");
                File nuevo = new File(getPath() + File.separator + nombreNuevo + ".txt");
                // The result of renameTo is returned as is; a false here gives no message to the
                // user.
                resultado = antiguo.renameTo(nuevo);
            }else{
                Toast.makeText(context, R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(context, R.string.advertencia_nombre_archivo_faltante, Toast.LENGTH_SHORT).show();
        }


        return resultado;

    }

    /**
     * Returns false when the file does not exist or cannot be deleted, with no toast.
     */
    public static boolean eliminar(String nombreArchivo){
        File file = new File(getPath() + File.separator + nombreArchivo + ".txt");
        return file.delete();
    }

    public static File getFile(String path){
        return new File(path);
    }

    /**
     * listFiles returns every entry in the folder, not only ".txt" files, or null when the folder
     * cannot be read.
     */
    public static File[] getArchivos(){
        return new File(getPath()).listFiles();
    }

    /**
     * Called by every path-building method, so each call may create the folder; the path is
     * returned even if mkdirs did not succeed.
     */
    public static String getPath(){
        File documentsDir = new File(Environment.getExternalStorageDirectory(), AutoQApp.DIRECTORIO_DOCUMENTOS);
        if(!documentsDir.exists()){ //If doesn't exist create directory
            documentsDir.mkdirs();
        }
        return documentsDir.getPath();
    }


}
