/*
 * Receives an external view request for a text document, works out its name and either its text or
 * its path, and hands them to EditorTexto as intent extras, showing no screen of its own. Content
 * URIs such as mail attachments are read through the content resolver, with the name taken from
 * the provider's display name. Any other URI is treated as a file system path, and the editor gets
 * the path instead of the text.
 */
package com.zalsanor.autoqprompter.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.EditorTexto;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class AutoQ extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Only ACTION_VIEW is handled; any other action goes straight to finish().
        if(intent.getAction().equals(Intent.ACTION_VIEW))
        {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            String nombre = "";
            String contenido = "";

            // A content URI has no usable file path, so its text is read here and sent as an extra
            // rather than opened later by the editor.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme))
            {
                try
                {
                    InputStream ins = getContentResolver().openInputStream(uri);

                    nombre = getContentName(getContentResolver(), uri);
                    contenido = GestionTexto.abrirEmailAttachment(ins, this);
                }
                catch (FileNotFoundException e)
                {
                    // On failure, name and content stay "" and the editor is still launched below,
                    // with an empty document.
                    Toast.makeText(this, getString(R.string.error_abrir_archivo), Toast.LENGTH_SHORT).show();
                }

                Intent intentLanzarEditor = new Intent(this, EditorTexto.class);
                intentLanzarEditor.setAction(AutoQApp.ACTION_EXTERNAL_FILE);
                // PARAM_OPCION tells the editor which extras to expect: text under PARAM_CONTENIDO
                // here, a path under PARAM_PATH_ARCHIVO in the other branch.
                intentLanzarEditor.putExtra(AutoQApp.PARAM_OPCION, AutoQApp.OPCION_EMAIL_ATTACHMENT);
                intentLanzarEditor.putExtra(AutoQApp.PARAM_CONTENIDO, contenido);
                intentLanzarEditor.putExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO, nombre);
                startActivity(intentLanzarEditor);
            }
            else
            {
                String rutaArchivo = uri.getPath();
                File file = new File(rutaArchivo);
                // For "/sdcard/notas.txt" this gives "notas". replace removes every ".txt", not
                // only a trailing one.
                String nombreArchivo = file.getName().replace(AutoQApp.EXTENSION_TEXTO, "");
                Intent intentLanzarEditor = new Intent(this, EditorTexto.class);
                intentLanzarEditor.setAction(AutoQApp.ACTION_EXTERNAL_FILE);
                intentLanzarEditor.putExtra(AutoQApp.PARAM_OPCION, AutoQApp.OPCION_ARCHIVO_EXTERNO);
                intentLanzarEditor.putExtra(AutoQApp.PARAM_PATH_ARCHIVO, uri.getPath());
                intentLanzarEditor.putExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO, nombreArchivo);
                startActivity(intentLanzarEditor);
            }
        }

        // Runs in every branch, so the activity closes as soon as the editor has been started.
        finish();
    }

    /**
     * Returns the provider's display name without ".txt", or "" when the provider gives no row or
     * no DISPLAY_NAME column.
     */
    public String getContentName(ContentResolver resolver, Uri uri)
    {
        String nombre = "";
        Cursor cursor = resolver.query(uri, null, null, null, null);

        if(cursor == null)
        {
            return nombre;
        }

        // An empty cursor (moveToFirst false) is handled the same way as a missing column: both
        // give -1.
        int nameIndex = cursor.moveToFirst() ? cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) : -1;

        if(nameIndex >= 0)
        {
            // For a display name "Guion.txt" this yields "Guion". The cursor is closed on both
            // branches.
            nombre = cursor.getString(nameIndex).replace(".txt", "");
            cursor.close();
        }
        else
        {
            cursor.close();
        }

        return nombre;
    }
}
