package com.zalsanor.autoqprompter.archivos.video;

import android.content.Context;

import com.zalsanor.autoqprompter.main.PlaceholderFragment;

import java.util.ArrayList;

// SKELETON: to be written (issue 4)
public class EditorVideoOpciones {
    public EditorVideoOpciones(Context context) { }
    public void renombrar(final String nombreArchivo, final ArrayList<String> lista, final PlaceholderFragment.RecyclerViewAdapter adapter) { }
    public void eliminar(final String nombreArchivo, final ArrayList<String> list, final PlaceholderFragment.RecyclerViewAdapter adapter) { }
    public void eliminarMultiple(final ArrayList<String> deleteList, final ArrayList<String> list, final PlaceholderFragment.RecyclerViewAdapter adapter) { }
}
