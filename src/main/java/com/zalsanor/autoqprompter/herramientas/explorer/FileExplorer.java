package com.zalsanor.autoqprompter.herramientas.explorer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.main.AutoQApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Plain file browser. It starts at the external storage folder and lists its folders, then its
 * files, each group sorted without case. The first row ".." goes up; a folder opens; a file
 * returns RESULT_OK with its absolute path under "ruta_externa". Back returns RESULT_CANCELED.
 */
public class FileExplorer extends AppCompatActivity {

    // Each row's file, in the same order as the adapter's names. The ".." row holds the parent.
    private ArrayList<File> archivos = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lista = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File archivo = archivos.get(position);
                if (archivo.isDirectory()) {
                    abrirCarpeta(archivo);
                } else {
                    /*Devuelve la ruta del archivo seleccionado*/
                    Intent data = new Intent();
                    data.putExtra(AutoQApp.PARAM_PATH_ARCHIVO, archivo.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        setContentView(lista);

        abrirCarpeta(Environment.getExternalStorageDirectory());
    }

    /*Muestra el contenido de la carpeta*/
    private void abrirCarpeta(File carpeta) {
        archivos.clear();
        adapter.clear();

        // The root folder has no parent, so it has no ".." row.
        if (carpeta.getParentFile() != null) {
            archivos.add(carpeta.getParentFile());
            adapter.add(getString(R.string.str_up));
        }

        // listFiles gives null for a folder that cannot be read; it is shown empty.
        File[] contenido = carpeta.listFiles();
        if (contenido != null) {
            Arrays.sort(contenido, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File archivo : contenido) {
                archivos.add(archivo);
                // Folders end with "/" so they can be told apart from files.
                adapter.add(archivo.isDirectory() ? archivo.getName() + File.separator : archivo.getName());
            }
        }
    }
}
