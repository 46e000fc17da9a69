/*
 * Shows one tab's saved files (documents, videos or voice recordings) as a list and handles
 * creating, opening, sharing, renaming and deleting them. The fragment gets a label resource, its
 * tab index and a list of names through its arguments and hands the list to an inner adapter,
 * which builds each row from the matching file on disk. Tapping a row opens it in an editor or
 * player, a long press opens a rename/delete dialog, and checking a row's box starts a contextual
 * action mode whose menu acts on all checked rows. The folder, editor and MIME type are chosen
 * from the global AutoQApp.TAB_ACTUAL at the moment of each action, while row thumbnails and
 * binding use the tab stored in the adapter. When an editor returns, onActivityResult rescans the
 * folder and merges any new names into the list.
 */
package com.zalsanor.autoqprompter.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.audio.EditorAudio;
import com.zalsanor.autoqprompter.archivos.audio.EditorAudioOpciones;
import com.zalsanor.autoqprompter.archivos.audio.GestionAudio;
import com.zalsanor.autoqprompter.archivos.texto.EditorTexto;
import com.zalsanor.autoqprompter.archivos.texto.EditorTextoOpciones;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.archivos.video.EditorVideo;
import com.zalsanor.autoqprompter.archivos.video.EditorVideoOpciones;
import com.zalsanor.autoqprompter.archivos.video.GestionVideo;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * A placeholder fragment containing a simple view.
 */

public class PlaceholderFragment extends Fragment {

    /**
     * Argument keys under which newInstance stores the label string resource id, the list of file
     * names and the tab index; onCreateView reads them back.
     */
    private static final String ARG_SECTION_ITEM = "section_item";
    private static final String ARG_SECTION_FILES = "section_files";
    private static final String ARG_SECTION_TAB = "section_number";

    /**
     * Kept so onResume can find the empty-list notice (layout1) again after onCreateView has
     * returned.
     */
    private View rootView;
    /**
     * True while the contextual action mode is shown; set in onCreateActionMode and cleared in
     * onDestroyActionMode. A checked box starts the mode only while this is false, so later checks
     * join the open mode instead of starting another one.
     */
    private boolean multichoiceActivated = false;
    private RecyclerViewAdapter recyclerViewAdapter;

    /**
     * The framework rebuilds fragments through this no-argument constructor, which is why
     * newInstance passes its data as arguments rather than as constructor parameters.
     */
    public PlaceholderFragment() { }

    /**
     * sectionItems is a string resource id for the label. sectionNumber is the tab index, which
     * picks the folder and also indexes the row thumbnails.
     */
    public static PlaceholderFragment newInstance(int sectionItems, int sectionNumber, ArrayList<String> sectionFiles) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_ITEM, sectionItems);
        args.putInt(ARG_SECTION_TAB, sectionNumber);
        args.putStringArrayList(ARG_SECTION_FILES, sectionFiles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout1);
        TextView textView = (TextView) rootView.findViewById(R.id.section_label);

        //guarda en el textview el sectionitem
        textView.setText(getString(getArguments().getInt(ARG_SECTION_ITEM)));

        // The adapter keeps this list itself, not a copy. getContenido returns it, and filtrar,
        // addContenido and the eliminar/renombrar helpers all change that same list in place.
        recyclerViewAdapter = new RecyclerViewAdapter(getArguments().getInt(ARG_SECTION_TAB), getArguments().getStringArrayList(ARG_SECTION_FILES));

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Hides the empty-list notice when rows are already laid out; onResume repeats the check
        // using the list size.
        if (recyclerView.getChildCount() > 0)
            layout.setVisibility(View.INVISIBLE);

        /*ToDo: Pintar las filas del recyclerview con 2 colores alternados*/
        return rootView;
    }

    @Override
    public void onResume()
    {
        // Checked again on every resume so the notice reflects names added or removed while an
        // editor was open: it is shown only when the list is empty.
        super.onResume();
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout1);
        if (getRecyclerViewAdapter().getContenido().size() > 0)
            layout.setVisibility(View.INVISIBLE);
        else
            layout.setVisibility(View.VISIBLE);
    }

    public RecyclerViewAdapter getAdapter()
    {
        return recyclerViewAdapter;
    }


    /**
     * Opens the creator for the tab in AutoQApp.TAB_ACTUAL; if that value matches none of the
     * three types, nothing happens. Every editor is started for a result, so onActivityResult
     * rescans the folder when it returns.
     */
    public void addRow()
    {
        if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
        {
            //Forzar el tipo de editor, para que siempre sea nuevo
            AutoQApp.MODO_EDITOR = AutoQApp.MODO_CREAR_DOCUMENTO;
            // The text editor receives an empty name and the names currently listed.
            Intent editor = new Intent(this.getActivity(), EditorTexto.class);
            editor.putExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO, "");
            editor.putStringArrayListExtra(AutoQApp.PARAM_LISTA_ARCHIVO, recyclerViewAdapter.getContenido());
            startActivityForResult(editor, AutoQApp.REQUEST_CODE);
        }
        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
        {
            Intent editor = new Intent(this.getActivity(), EditorAudio.class);
            startActivityForResult(editor, AutoQApp.REQUEST_CODE);
        }
        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
        {
            Intent editor = new Intent(this.getActivity(), EditorVideo.class);
            startActivityForResult(editor, AutoQApp.REQUEST_CODE);
        }
    }

    /**
     * Always opens the text editor, whatever tab is shown, flagged with OPCION_ARCHIVO_EXTERNO and
     * given the external file's name and path.
     */
    public void addExternalFile(String nombre_archivo, String path_archivo)
    {
        Intent editor = new Intent(this.getActivity(), EditorTexto.class);
        editor.putExtra(AutoQApp.PARAM_OPCION, AutoQApp.OPCION_ARCHIVO_EXTERNO);
        editor.putExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO, nombre_archivo);
        editor.putExtra(AutoQApp.PARAM_PATH_ARCHIVO, path_archivo);
        startActivityForResult(editor, AutoQApp.REQUEST_CODE);
    }

    /**
     * Callback for the contextual bar shown while rows are checked; it is started from the
     * checkbox listener set in onBindViewHolder.
     */
    private ActionMode.Callback mActionMode = new ActionMode.Callback()
        {
            @Override
            // Called when the action mode is created; startActionMode() was called
	        public boolean onCreateActionMode(ActionMode mode, Menu menu)
	        {
	            // Inflate a menu resource providing context menu items
		        MenuInflater inflater = mode.getMenuInflater();
		        inflater.inflate(R.menu.menu_seleccion_multiple, menu);  //Multiselection menu
                // Set here so the checkbox listener stops starting new modes for later checks,
                // including the checks made by selectAll.
                multichoiceActivated = true;
		        return true;
	        }

	        // Called each time the action mode is shown. Always called after onCreateActionMode, but
	        // may be called multiple times if the mode is invalidated.
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	        {
                return false; // Return false if nothing is done
	        }

	        // Called when the user selects a contextual menu item
	        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	        {
                // Stays true for the three handled items, telling the framework the click was
                // consumed; any other item returns false.
                boolean resultado = true;
		        switch (item.getItemId())
		        {
			        case R.id.action_select_all:
				        // Seleccionar todos los registros
                        if (item.isChecked()) {
                            // The menu item's own checked state turns the entry into a toggle: the
                            // first tap selects all rows, the next tap clears them.
                            item.setChecked(false);
                            getAdapter().clearSelections();
                        }
                        else {
                            item.setChecked(true);
                            getAdapter().selectAll();
                        }
				        break;

			        case R.id.action_share_file:
                        getAdapter().shareMultipleIntent();
				        break;

			        case R.id.action_delete:
                        getAdapter().deleteMultiple();
                        break;

                    default:
                        resultado = false;
                        break;
		        } //switch

		        return resultado;
	        } //onActionItemClicked

	        // Called when the user exits the action mode
	        public void onDestroyActionMode(ActionMode mode)
	        {
                // Reset first so the next checked box opens a fresh mode; clearSelections then
                // unchecks the rows, which the listener ignores because it reacts only to checks.
                multichoiceActivated = false;
		        getAdapter().clearSelections();
	        }
        };



    //deteccion de cual es la lista seleccionada toDo: cambiar por referencia a lasta por parametro
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //toDo: Mejorar algoritmo de verificacion actualizacion del recyclerview
        //toDo: Confirm if reclycler view reloads data after doing a sort
        boolean encontrado;

        // Rebinding reads each file's size and date from disk again.
        if (requestCode == AutoQApp.REQUEST_CODE)
            recyclerViewAdapter.notifyDataSetChanged();

        // Starts empty so an unrecognised tab leaves nothing to merge.
        File[] archivos = new File[0];
        if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
            archivos = GestionTexto.getArchivos();
        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
            archivos = GestionVideo.getArchivos();
        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
            archivos = GestionAudio.getArchivos();

        // Only adds names found on disk but missing from the list; names already listed are left
        // alone. Example: list [a, c] and a new file B.txt on the text tab give the name B, which
        // is added and sorted case-insensitively into [a, B, c].
        for(File archivo: archivos)
        {
            String nombreArchivo = "";
            // replace removes every occurrence of the extension in the name, not only a trailing
            // one.
            if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
                nombreArchivo = archivo.getName().replace(".txt", "");
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
                nombreArchivo = archivo.getName().replace(".mp4", "");
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
                nombreArchivo = archivo.getName().replace(".mp4", "");

            encontrado = recyclerViewAdapter.getContenido().contains(nombreArchivo);
            if (!encontrado)
            {
                recyclerViewAdapter.addContenido(nombreArchivo);
                // Sorting after each add keeps the list in the same case-insensitive order that
                // SectionsPagerAdapter gives it.
                Collections.sort(recyclerViewAdapter.getContenido(),String.CASE_INSENSITIVE_ORDER);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    public RecyclerViewAdapter getRecyclerViewAdapter()
    {
        return recyclerViewAdapter;
    }





    /**
     * Adapter over one tab's file names, without extension. Every row view it inflates is also
     * collected in mViews, and the bulk actions scan that list for checked rows. The name shown in
     * text1 is what those actions and the click handlers use to rebuild file paths.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
    {
        /**
         * Names only; the folder and extension are added back when a row is bound or acted on.
         */
        private ArrayList<String> mFiles;
        /**
         * Tab index given at construction; picks the folder, extension and thumbnail when binding,
         * so it must be a valid index (0 to 2) into mThumbImageids.
         */
        private int mTab;
        private Integer[] mThumbImageids =
                {
                        R.drawable.documento,
                        R.drawable.video,
                        R.drawable.voice
                };

        /**
         * Holds every row view created by onCreateViewHolder, added once by the ViewHolder
         * constructor. Recycled views stay in it and show whichever file was bound to them last.
         */
        private ArrayList<View> mViews;

        public RecyclerViewAdapter(int tab, ArrayList<String> files)
        {
            mViews = new ArrayList<>();
            mTab = tab;
            mFiles = files;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_document_list, parent, false);

            // Listeners are set once per created view, not once per bind. They read the file name
            // from the row's text when the event happens, so they follow the view when it is
            // rebound.
            v.setOnClickListener(new RecyclerViewClickListener());
            v.setOnLongClickListener(new RecyclerViewLongClickListener());

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            File file = null;
            // For a name such as notes on the text tab, the path is the text folder, a separator,
            // notes and then the tab's extension.
            String extension = AutoQApp.getFileExtension(mTab);

            if (mTab == AutoQApp.TIPO_TEXTO)
                file = new File(GestionTexto.getPath() + File.separator + mFiles.get(position) + extension);
            else if (mTab == AutoQApp.TIPO_VIDEO)
                file = new File(GestionVideo.getPath() + File.separator + mFiles.get(position) + extension);
            else if (mTab == AutoQApp.TIPO_AUDIO)
                file = new File(GestionAudio.getPath() + File.separator + mFiles.get(position) + extension);

	        holder.mImageView.setImageResource(mThumbImageids[mTab]);
	        holder.mText1.setText(file.getName().replace(extension, ""));
	        // File.length and lastModified return 0 for a file that does not exist, so such a row
	        // shows 0.0b and the epoch date in local time.
	        holder.mText2.setText(getSize(file.length()));
	        holder.mText3.setText(getDate(file.lastModified()));
            // Each bind replaces the previous listener. Checking any box while no action mode is
            // open starts one; unchecks, and checks made while a mode is open, do nothing here.
            holder.mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked && !multichoiceActivated) {
                        getActivity().startActionMode(mActionMode);
                    }
                }
            });
        }

        /**
         * A row's view goes back to the pool to be bound to another file: its check goes with it.
         */
        @Override
        public void onViewRecycled(ViewHolder holder)
        {
            // setChecked(false) runs the row's listener with false, which it ignores.
            holder.mCheck.setChecked(false);
        }

        /**
         * Unchecks every row in mViews, so only rows that have been inflated are affected; each
         * change fires the row's listener, which ignores unchecks.
         */
        public void clearSelections()
        {
            for (int ii = 0; ii < mViews.size(); ii++) {
                CheckBox c = (CheckBox) mViews.get(ii).findViewById(R.id.checkbox1);
                if (c.isChecked())
                    c.setChecked(false);
            }
        }

        /**
         * Checks every inflated row, not every entry of mFiles. It is called while the action mode
         * is open, so the listener sees multichoiceActivated as true and starts no second mode.
         */
        public void selectAll()
        {
            for (int ii = 0; ii < mViews.size(); ii++) {
                CheckBox c = (CheckBox) mViews.get(ii).findViewById(R.id.checkbox1);
                if (!c.isChecked())
                    c.setChecked(true);
            }
        }


        public void shareMultipleIntent()
        {
            ArrayList<Uri> files = new ArrayList<>();
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO) {
                for (int ii = 0; ii < mViews.size(); ii++) {
                    CheckBox c = (CheckBox) mViews.get(ii).findViewById(R.id.checkbox1);
                    TextView t = (TextView) mViews.get(ii).findViewById(R.id.text1);
                    if (c.isChecked())
                        files.add(android.net.Uri.parse("file://" + GestionTexto.getPath() + File.separator + t.getText().toString() + AutoQApp.getFileExtension(mTab)));
                }
                sendIntent.setType("text/plain");
            }
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO) {
                for (int ii = 0; ii < mViews.size(); ii++) {
                    CheckBox c = (CheckBox) mViews.get(ii).findViewById(R.id.checkbox1);
                    TextView t = (TextView) mViews.get(ii).findViewById(R.id.text1);
                    if (c.isChecked())
                        files.add(android.net.Uri.parse("file://" + GestionVideo.getPath() + File.separator + t.getText().toString() + AutoQApp.getFileExtension(mTab)));
                }
                sendIntent.setType("video/mp4");
            }
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO) {
                for (int ii = 0; ii < mViews.size(); ii++) {
                    CheckBox c = (CheckBox) mViews.get(ii).findViewById(R.id.checkbox1);
                    TextView t = (TextView) mViews.get(ii).findViewById(R.id.text1);
                    if (c.isChecked())
                        files.add(android.net.Uri.parse("file://" + GestionAudio.getPath() + File.separator + t.getText().toString() + AutoQApp.getFileExtension(mTab)));
                }
                sendIntent.setType("audio/mp4");
            }
            // If no row is checked the URI list is empty, and the chooser is still shown.
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.str_share_via)));
            clearSelections();
        }

        /**
         * Collects the shown names of the checked rows and hands them, together with the adapter's
         * own list and the adapter itself, to the current tab's options helper, which carries out
         * the removal.
         */
        public void deleteMultiple()
        {
            //todo: Borrar real
            ArrayList<String> files = new ArrayList<>();

            for (int ii = 0; ii < mViews.size(); ii++) {
                CheckBox c = (CheckBox) mViews.get(ii).findViewById(R.id.checkbox1);
                TextView t = (TextView) mViews.get(ii).findViewById(R.id.text1);
                if (c.isChecked())
                    files.add(t.getText().toString());
            }

            if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO) {
                EditorTextoOpciones opcionesTexto = new EditorTextoOpciones(getActivity());
                opcionesTexto.eliminarMultiple(files, mFiles, this);
            }
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO) {
                EditorVideoOpciones opcionesVideo = new EditorVideoOpciones(getActivity());
                opcionesVideo.eliminarMultiple(files, mFiles, this);
            }
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO) {
                EditorAudioOpciones opcionesAudio = new EditorAudioOpciones(getActivity());
                opcionesAudio.eliminarMultiple(files, mFiles, this);
            }
        }

        @Override
        public int getItemCount()
        {
            return mFiles.size();
        }


        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        public ArrayList<String> getContenido()
        {
            return mFiles;
        }

        public void addContenido(String file)
        {
            mFiles.add(file);
        }

        /**
         * Formats a millisecond timestamp in the default locale's date-and-time style.
         */
        private String getDate(long fecha)
        {
            Date date = new Date(fecha);
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            return dateFormat.format(date);
        }

        /**
         * Rebuilds the list from the files on disk, then keeps only names that contain filterKey,
         * ignoring case; an empty key restores the full list. The folder follows
         * AutoQApp.TAB_ACTUAL, while the extension that is stripped follows mTab.
         */
        public void filtrar(String filterKey)
        {
            String extension = AutoQApp.getFileExtension(mTab);

            filterKey = filterKey.toLowerCase();
            File[] archivos = new File[0];
            ArrayList<String> filesArray = new ArrayList<>();


            if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
                archivos = GestionTexto.getArchivos();
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
                archivos = GestionVideo.getArchivos();
            else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
                archivos = GestionAudio.getArchivos();

            for (File archivo : archivos)
            {
                filesArray.add(archivo.getName().replace(extension, ""));
                // Sorting inside the loop re-sorts after each add; the final order matches a
                // single case-insensitive sort done at the end.
                Collections.sort(filesArray, String.CASE_INSENSITIVE_ORDER);
            }

            // Cleared and refilled rather than replaced, because the fragment and the options
            // helpers work on this same list object.
            mFiles.clear();
            mFiles.addAll(filesArray);

            //Filetering process
            if (filterKey.length() != 0)
            {
                // Walks backwards so that removing index ii only shifts entries already checked.
                // Example: the key Dem becomes dem, so Demo stays and Notes is removed.
                for (int ii = mFiles.size()-1; ii >= 0; ii--)
                {
                    if (!mFiles.get(ii).toLowerCase().contains(filterKey))
                        mFiles.remove(ii);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Picks the largest unit the size exceeds, dividing by 1024 per step and printing one
         * decimal in the default locale. Example: 1536 is above 1024 but not above 1048576, so it
         * shows 1.5Kb; exactly 1024 is not above 1024 and shows 1024.0b.
         */
        private String getSize(long tam)
        {
            if (tam > 1024.0 * 1024.0 * 1024.0)
                return String.format("%.1f", tam / (1024.0 * 1024.0 * 1024.0)) + "Gb";

            if (tam > 1024.0 * 1024.0)
                return String.format("%.1f", tam / (1024.0 * 1024.0)) + "Mb";

            if (tam > 1024.0)
                return String.format("%.1f", tam / 1024.0) + "Kb";

            return String.format("%.1f", (double) tam) + "b";
        }


        /**
         * Caches the row's five child views. Its constructor also registers the row view in mViews
         * and skips a view that is already there.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView mImageView;
            public TextView mText1;
            public TextView mText2;
            public TextView mText3;
            public CheckBox mCheck;

            public ViewHolder(View v)
            {
                super(v);
                mCheck = (CheckBox) v.findViewById(R.id.checkbox1);
                mImageView = (ImageView) v.findViewById(R.id.image1);
                mText1 = (TextView) v.findViewById(R.id.text1);
                mText2 = (TextView) v.findViewById(R.id.text2);
                mText3 = (TextView) v.findViewById(R.id.text3);

                if (!mViews.contains(v))
                    mViews.add(v);
            }
        }

        /**
         * Opens the tapped row's file for the current tab: text files go to the editor in edit
         * mode, while videos and recordings go through the abrir helpers of GestionVideo and
         * GestionAudio.
         */
        public class RecyclerViewClickListener implements View.OnClickListener
        {
            public RecyclerViewClickListener( )
            {
            }

            @Override
            public void onClick(View v) {
                TextView t = (TextView) v.findViewById(R.id.text1);

                if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
                {
                    // Global mode flag set before the launch, in the same way addRow sets
                    // MODO_CREAR_DOCUMENTO for new documents.
                    AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;

                    Intent i = new Intent(getActivity(), EditorTexto.class);
                    i.putExtra(AutoQApp.PARAM_OPCION, AutoQApp.OPCION_EDITAR);
                    i.putExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO, t.getText().toString());
                    // Started for a result so onActivityResult refreshes the rows and rescans the
                    // folder after editing.
                    startActivityForResult(i, AutoQApp.REQUEST_CODE);
                }
                else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
                    GestionVideo.abrir(t.getText().toString(), getActivity());
                else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
                    GestionAudio.abrir(t.getText().toString(), getActivity());
            }
        }

        /**
         * Shows a rename / delete / cancel dialog for the long-pressed row.
         */
        public class RecyclerViewLongClickListener implements View.OnLongClickListener
        {
            @Override
            public boolean onLongClick(View v)
            {
                // All three helpers are built on every long press; when a button is clicked, only
                // the one matching AutoQApp.TAB_ACTUAL at that moment is used.
                EditorTextoOpciones opcionesTexto = new EditorTextoOpciones(getActivity());
                EditorAudioOpciones opcionesAudio = new EditorAudioOpciones(getActivity());
                EditorVideoOpciones opcionesVideo = new EditorVideoOpciones(getActivity());
                // The button listeners read the row's name when they are clicked, not when the
                // dialog opens.
                final TextView text = (TextView) v.findViewById(R.id.text1);
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(R.string.dialog_opciones);
                dialog.setPositiveButton(R.string.str_rename, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
                            opcionesTexto.renombrar(text.getText().toString(), mFiles, RecyclerViewAdapter.this);
                        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
                            opcionesVideo.renombrar(text.getText().toString(), mFiles, RecyclerViewAdapter.this);
                        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
                            opcionesAudio.renombrar(text.getText().toString(), mFiles, RecyclerViewAdapter.this);
                        dialog.dismiss();
                    }
                });

                dialog.setNegativeButton(R.string.str_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_TEXTO)
                            opcionesTexto.eliminar(text.getText().toString(), mFiles, RecyclerViewAdapter.this);
                        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_VIDEO)
                            opcionesVideo.eliminar(text.getText().toString(), mFiles, RecyclerViewAdapter.this);
                        else if (AutoQApp.TAB_ACTUAL == AutoQApp.TIPO_AUDIO)
                            opcionesAudio.eliminar(text.getText().toString(), mFiles, RecyclerViewAdapter.this);
                        dialog.dismiss();
                    }
                });

                dialog.setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.create();
                dialog.show();
                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                return true;
            }
        }
    }
}
