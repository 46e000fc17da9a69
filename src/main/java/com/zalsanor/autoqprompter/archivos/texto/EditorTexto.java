/*
 * Hosts a text editor for a document that is opened from the app's own folder, from an external
 * path, or from text carried by an email attachment, and lets the user search, share, save or save
 * it under a new name. onCreate wires the views and hands the launching intent to handleIntent,
 * which either runs a search or calls myCreate to fill the editor and record mensajeOriginal and
 * lastModified as the baseline. Later callbacks compare against that baseline: onResume offers to
 * reload when the file's timestamp moved, and onBackPressed opens the exit dialog when the text
 * differs or came from outside. Saving goes through crear, crearExterno or
 * EditorTextoOpciones.guardar, chosen by EXTERNAL_FILE and the shared AutoQApp.MODO_EDITOR, and
 * each successful path resets the baseline.
 */
package com.zalsanor.autoqprompter.archivos.texto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.main.AutoQApp;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;

public class EditorTexto extends AppCompatActivity {

    private Toolbar toolbar;
    private NestedScrollView scroll;
    private EditText editText;
    private FloatingActionButton fab;

    /**
     * Source of the current document, read from PARAM_OPCION with 0 as the default;
     * getLastModified and reloadFile branch on it to know whether to look the file up by name or
     * by path.
     */
    public int opcionEditor;
    private EditorTextoOpciones opcionesEditor;

    private SharedPreferences settings;

    /**
     * True when a save was started from the exit dialog; it is passed by value as the salir
     * argument, so it must be set before the save call for that save to finish the activity on
     * success.
     */
    public boolean SALIDA_EDITOR = false;
    /**
     * True while the text is not stored in the app's folder; it makes onBackPressed always prompt
     * and routes the save action to crearExterno, and it is cleared once crearExterno succeeds.
     */
    public boolean EXTERNAL_FILE = false;
    /**
     * Set by onNewIntent so handleIntent knows an editor is already showing and asks before
     * replacing its content.
     */
    public boolean NEW_INTENT = false;
    /**
     * Name of the current document without the .txt extension, which sendFileIntent appends when
     * it builds the shared path. Being static, it is shared by every instance and overwritten by
     * myCreate and by each successful create.
     */
    public static String NOMBRE_ARCHIVO_EDITOR;

    /**
     * File timestamp taken at load or save; onResume compares it with a fresh reading to detect
     * changes made outside the editor.
     */
    public long lastModified = 0;
    /**
     * Last submitted search text; while it equals "" the previous and next actions do nothing, and
     * collapsing the search view resets it.
     */
    private String query = "";
    /**
     * Text as last loaded or saved; onBackPressed compares the editor against it to decide whether
     * there are unsaved edits.
     */
    private String mensajeOriginal = "";

    /**
     * Result of the latest create or save.
     */
    private boolean resultado = true;

    //the adview
    MoPubView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen plus keep-screen-on, so the display stays lit while the user is editing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_editor_texto);

        // The "ads" preference defaults to true; when it is false the banner is never loaded and
        // the listener is never attached.
        settings = getSharedPreferences(".settings",0);
        boolean showAd = settings.getBoolean("ads",true);

        mAdView = (MoPubView) findViewById(R.id.adView);
        mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        if (showAd) {
            mAdView.loadAd();
            // The banner is shown only once an ad has loaded and hidden again if loading fails, so
            // a failed request leaves no empty space in the layout.
            mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onBannerClicked(MoPubView banner) {

                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Default result is cancelled; only the save paths inside crearExterno and salida switch
        // it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        SALIDA_EDITOR = false;

        opcionesEditor = new EditorTextoOpciones(this);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        scroll.setFillViewport(true);
        editText = (EditText) findViewById(R.id.note);
        editText.requestFocus();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The prompter gets the text as it is in the editor, unsaved edits included, not the
        // stored file.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditorTexto.this, TextPrompter.class);
                intent.putExtra(AutoQApp.PARAM_CONTENIDO, editText.getText().toString());
                startActivity(intent);
            }
        });

        final Intent intent = getIntent();
        // EXTERNAL_FILE is preset here as well as in myCreate because a search intent never
        // reaches myCreate, yet the flag must still reflect the source.
        opcionEditor = intent.getIntExtra(AutoQApp.PARAM_OPCION, 0);
        switch (opcionEditor) {
            case AutoQApp.OPCION_ARCHIVO_EXTERNO:
            case AutoQApp.OPCION_EMAIL_ATTACHMENT:
                EXTERNAL_FILE = true;
                break;
        }
        handleIntent(intent);
    }

    /**
     * Fills the editor from the intent; the option picks the source: OPCION_EDITAR reads a file by
     * name, OPCION_ARCHIVO_EXTERNO reads a file by path, and OPCION_EMAIL_ATTACHMENT takes the
     * text straight from PARAM_CONTENIDO and leaves lastModified untouched. For any other option
     * the editor keeps its current text.
     */
    public void myCreate(Intent intent) {
        NOMBRE_ARCHIVO_EDITOR = intent.getStringExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO);
        // The title always comes from PARAM_NOMBRE_ARCHIVO, also for external files, so that name
        // is what later saves use.
        getSupportActionBar().setTitle(NOMBRE_ARCHIVO_EDITOR);

        String texto;
        opcionEditor = intent.getIntExtra(AutoQApp.PARAM_OPCION, 0);
        switch (opcionEditor) {
            case AutoQApp.OPCION_EDITAR:
                lastModified = opcionesEditor.getLastModified(
                        intent.getStringExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO), opcionEditor);
                texto = opcionesEditor.abrir(intent.getStringExtra(AutoQApp.PARAM_NOMBRE_ARCHIVO));
                editText.setText(texto);
                break;
            case AutoQApp.OPCION_ARCHIVO_EXTERNO:
                lastModified = opcionesEditor.getLastModified(
                        intent.getStringExtra(AutoQApp.PARAM_PATH_ARCHIVO), opcionEditor);
                texto = opcionesEditor.abrirExterno(
                        intent.getStringExtra(AutoQApp.PARAM_PATH_ARCHIVO));
                editText.setText(texto);
                EXTERNAL_FILE = true;
                break;
            case AutoQApp.OPCION_EMAIL_ATTACHMENT:
                texto = intent.getStringExtra(AutoQApp.PARAM_CONTENIDO);
                editText.setText(texto);
                EXTERNAL_FILE = true;
                break;
        }
        // Captured after setText so the freshly loaded text counts as unchanged for onBackPressed.
        mensajeOriginal = editText.getText().toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Must be set before handleIntent, whose external-file branch uses it to ask before
        // replacing the open document.
        NEW_INTENT = true;
        super.onNewIntent(intent);
        // Replacing the stored intent matters because getLastModified and reloadFile read
        // PARAM_PATH_ARCHIVO through getIntent(); without it they would keep checking the previous
        // path.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, but myCreate just took lastModified from the same
        // source, so no dialog appears unless the file really changed. Example: stored 1000, file
        // touched elsewhere so it now reads 2000, dialog shows; either answer stores 2000, so the
        // next resume stays quiet.
        final long newLastModified = getLastModified();
        if (lastModified != newLastModified) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.str_warning);
            dialog.setMessage(R.string.notice_archivo_modificado);
            dialog.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lastModified = newLastModified;
                    // Reloading replaces whatever is in the editor, unsaved edits included.
                    reloadFile();
                }
            });
            dialog.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lastModified = newLastModified;
                }
            });
            dialog.create();
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // An external file always goes through the exit dialog, even unchanged, because its
        // content is not yet stored in the app's folder.
        if (EXTERNAL_FILE || (!mensajeOriginal.equals(editText.getText().toString()))) {
            salida();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor_texto, menu);

        SearchManager sm = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView search = (SearchView) menu.findItem(R.id.action_buscar).getActionView();
        search.setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        // A submit stores the query and replaces the editor text with the highlighted copy; an
        // empty query is skipped, which busqueda requires.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                EditorTexto.this.query = query;
                if (!query.equals("")) {
                    editText.setText(busqueda(query, editText.getText().toString()));
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing in the search field to the SearchView's default
                // handling.
                return false;
            }
        });

        MenuItem searchItem = menu.findItem(R.id.action_buscar);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search clears the query, so previous and next stop working, and removes
                // every BackgroundColorSpan in the text, not only the ones search added.
                query = "";
                for (BackgroundColorSpan span : editText.getText().getSpans(0, editText.getText().length(), BackgroundColorSpan.class)) {
                    editText.getText().removeSpan(span);
                }
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, Configuracion.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_previous) {
            // Previous and next only move the selection to a match; with no submitted query they
            // do nothing.
            if (!query.equals("")) {
                previous(query, editText.getText().toString());
            }
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_next) {
            if (!query.equals("")) {
                next(query, editText.getText().toString());
            }
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_save_as) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Save-as always asks for a new name and creates a new file, whatever the current
            // mode.
            crear(editText.getText().toString(), getSupportActionBar(), this, SALIDA_EDITOR);
            return true;
        } else if (id == R.id.action_share_text) {
            sendTextIntent();
            return true;
        } else if (id == R.id.action_share_file) {
            sendFileIntent();
            return true;
        } else if (id == R.id.action_guardar) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Save picks a path: outside text goes to crearExterno, a not-yet-named document goes
            // to crear, which asks for a name, and an already-named one is written in place.
            if (EXTERNAL_FILE) {
                crearExterno(editText.getText().toString(), NOMBRE_ARCHIVO_EDITOR, this, SALIDA_EDITOR);
                return true;
            } else if (AutoQApp.MODO_EDITOR == AutoQApp.MODO_CREAR_DOCUMENTO) {
                crear(editText.getText().toString(), getSupportActionBar(), this, SALIDA_EDITOR);
                return true;
            } else if (AutoQApp.MODO_EDITOR == AutoQApp.MODO_EDICION) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                opcionesEditor.guardar(NOMBRE_ARCHIVO_EDITOR, editText.getText().toString(), this, SALIDA_EDITOR);
                // Resetting the baseline after an in-place save keeps onBackPressed from prompting
                // and keeps onResume from treating this save as an outside change.
                mensajeOriginal = editText.getText().toString();
                lastModified = getLastModified();
                return true;
            } else {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity itself is torn down.
        mAdView.destroy();
        super.onDestroy();
    }

    public class Busqueda extends AsyncTask<String, String, String> {
        HashMap<Integer, Pair<Integer, Integer>> results;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            results = new HashMap<>();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            CharSequence originalTxt = editText.getText();
            Spannable newText = new SpannableString(originalTxt);

            for (int i = 0; i<results.size(); i++) {
                int p = results.get(i).first;
                int l = results.get(i).second;
                newText.setSpan(new BackgroundColorSpan(Color.YELLOW), p, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            editText.setText(newText);
        }
    }

    /**
     * Reads the current timestamp for the open document: by name for OPCION_EDITAR, by the path in
     * the current intent for OPCION_ARCHIVO_EXTERNO. Any other option yields 0, so an email
     * attachment never sets off the onResume reload prompt.
     */
    private long getLastModified() {
        if (opcionEditor == AutoQApp.OPCION_EDITAR) {
            return opcionesEditor.getLastModified(
                    NOMBRE_ARCHIVO_EDITOR, opcionEditor);
        } else if (opcionEditor == AutoQApp.OPCION_ARCHIVO_EXTERNO) {
            return opcionesEditor.getLastModified(
                    getIntent().getStringExtra(AutoQApp.PARAM_PATH_ARCHIVO), opcionEditor);
        } else {
            return 0;
        }
    }

    /**
     * Routes an intent: a search intent runs busqueda on the current text, an external-file intent
     * may first ask about the open document, and everything else loads directly through myCreate.
     */
    private void handleIntent(final Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            busqueda(query, editText.getText().toString());
        } else if (AutoQApp.ACTION_EXTERNAL_FILE.equals(intent.getAction())){
            EXTERNAL_FILE = true;
            if (NEW_INTENT) {
                // The question is asked only when the activity was already running; on first start
                // the file loads with no dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.str_warning);
                dialog.setMessage(R.string.notice_archivo_abierto);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The save has to come before myCreate, because myCreate overwrites the
                        // static file name and the editor text with those of the new file.
                        opcionesEditor.guardar(NOMBRE_ARCHIVO_EDITOR, editText.getText().toString(), EditorTexto.this, SALIDA_EDITOR);
                        myCreate(intent);
                    }
                });
                dialog.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myCreate(intent);
                    }
                });
                dialog.create();
                dialog.show();
                // Reset as soon as the dialog is shown, not when it is answered, so the next new
                // intent is judged on its own.
                NEW_INTENT = false;
            } else {
                myCreate(intent);
            }
        } else {
            myCreate(intent);
        }
    }

    /**
     * Shares the editor text as plain text through a bare ACTION_SEND, with no chooser.
     */
    public void sendTextIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Shares the stored .txt file. When NOMBRE_ARCHIVO_EDITOR equals "", the user first names the
     * document, GestionTexto.crear writes it, and the share starts only if that create succeeded;
     * otherwise the file on disk is shared as last saved, without unsaved edits.
     */
    public void sendFileIntent() {

        if (NOMBRE_ARCHIVO_EDITOR.equals("")) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dialog_get_str, null);
            final EditText e1 = (EditText) v.findViewById(R.id.edit1);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.dialog_nuevo_archivo);
            dialog.setView(v);
            dialog.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultado = GestionTexto.crear(e1.getText().toString().trim(), editText.getText().toString(), EditorTexto.this);
                    if (resultado) {
                        NOMBRE_ARCHIVO_EDITOR = e1.getText().toString().trim();
                        AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
                        mensajeOriginal = editText.getText().toString();
                        getSupportActionBar().setTitle(NOMBRE_ARCHIVO_EDITOR);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // The URI is the app folder plus the name plus .txt; for a document named
                        // notas it ends in /notas.txt.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + GestionTexto.getPath() + File.separator + NOMBRE_ARCHIVO_EDITOR + ".txt"));
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_via)));
                        dialog.dismiss();
                    }
                }
            });
            dialog.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.create();
            dialog.show();
            e1.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forcing the keyboard open right after showing the dialog lets the user type the name
            // at once.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + GestionTexto.getPath() + File.separator + NOMBRE_ARCHIVO_EDITOR + ".txt"));
            startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share_via)));
        }
    }

    /**
     * Highlights every match while ignoring case and accents: both strings are NFD-normalized,
     * combining marks are stripped and the result is lowercased, then offsets found in that folded
     * copy are used as spans on the original text. Example: "Canción" folds to "cancion", so the
     * query "CION" matches at 3 and the span covers "ción".
     */
    public CharSequence busqueda(String query, String text) {
        CharSequence textoBueno = text;
        String entrada_normalizado = Normalizer.normalize(text, Normalizer.Form.NFD);
        // Offsets only line up with the original while folding keeps the length unchanged, as it
        // does for precomposed accented letters.
        entrada_normalizado = entrada_normalizado.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        entrada_normalizado = entrada_normalizado.toLowerCase();
        String query_normalizado = Normalizer.normalize(query, Normalizer.Form.NFD);
        query_normalizado = query_normalizado.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        query_normalizado = query_normalizado.toLowerCase();
        int indexFound = entrada_normalizado.indexOf(query_normalizado);

        // With no match the original String is returned unchanged, so the caller's setText drops
        // any earlier highlights.
        if (indexFound>=0) {
            Spannable spannable = new SpannableString(text);
            // The query must not be empty: with length 0, b equals indexFound and indexOf keeps
            // returning that same position, so the loop would never end. The submit listener
            // checks for this.
            while (indexFound >= 0) {
                // Clamping to the text length keeps setSpan from getting an end past the text if
                // the folded copy ran longer.
                int a = Math.min(indexFound, text.length());
                int b = Math.min(query_normalizado.length() + indexFound, text.length());

                spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Searching again from b makes matches non-overlapping: "aa" in "aaaa" highlights
                // 0–2 and 2–4, not 1–3.
                indexFound = entrada_normalizado.indexOf(query_normalizado, b);
                textoBueno = spannable;
            }
        }
        return textoBueno;
    }

    /***
     * elije el siguiente elemento segun el criterio de busqueda
     */
    public void next(String query, String text) {
        int b;
        int a;
        // Without focus the search starts at the beginning; with focus it starts at the end of the
        // current selection, so repeated taps step forward. Matching here is exact and
        // case-sensitive, unlike the highlighting, and it does not wrap: "ab" in "ab xx ab" with
        // 0–2 selected moves to 6–8, then stays there.
        if (!editText.hasFocus()) {
            editText.requestFocus();
            a = text.indexOf(query);
        } else {
            a = editText.getSelectionEnd();
            a = text.indexOf(query, a);
        }
        if (a < 0) {
            return;
        }
        b = a + query.length();
        editText.setSelection(a, b);
    }

    public void previous(String query, String text) {
        int b;
        int a;
        // Without focus the last match in the whole text is chosen; otherwise only the text before
        // the selection start is searched.
        if (!editText.hasFocus()) {
            editText.requestFocus();
            a = text.lastIndexOf(query);
        } else {
            a = editText.getSelectionStart();
            // Cutting the text at the selection start excludes the current match: "ab" in "ab xx
            // ab" with 6–8 selected searches "ab xx " and selects 0–2. A match that crosses the
            // cut is not found.
            a = text.substring(0, a).lastIndexOf(query, a);
        }
        if (a < 0) {
            return;
        }
        b = a + query.length();
        editText.setSelection(a, b);
    }

    /**
     * Reads the file again through GestionTexto and replaces the editor text; options other than
     * editing and external path leave the editor empty.
     */
    public void reloadFile() {
        String contenido = "";
        if (opcionEditor == AutoQApp.OPCION_EDITAR) {
            contenido = GestionTexto.abrir(NOMBRE_ARCHIVO_EDITOR, this);
        } else if (opcionEditor == AutoQApp.OPCION_ARCHIVO_EXTERNO) {
            contenido = GestionTexto.abrirExterno(getIntent().getStringExtra(AutoQApp.PARAM_PATH_ARCHIVO), this);
        }
        editText.setText(contenido);
    }

    /**
     * Exit dialog with three answers: yes saves along the path that fits the source with
     * SALIDA_EDITOR set, so the save step finishes the activity once it succeeds; no finishes
     * without saving; cancel only closes the dialog.
     */
    public void salida() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_exit);
        dialog.setMessage(R.string.message_salida_mensaje);
        dialog.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (EXTERNAL_FILE) {
                    SALIDA_EDITOR = true;
                    // Reported as OK before the save runs, so a caller sees RESULT_OK even if the
                    // rename dialog is cancelled later.
                    setResult(Activity.RESULT_OK);
                    crearExterno(editText.getText().toString(), NOMBRE_ARCHIVO_EDITOR, EditorTexto.this, SALIDA_EDITOR);
                } else {
                    if (AutoQApp.MODO_EDITOR == AutoQApp.MODO_CREAR_DOCUMENTO) {
                        SALIDA_EDITOR = true;
                        // Only this path trims the text before saving; the other two keep leading
                        // and trailing whitespace.
                        crear(editText.getText().toString().trim(), getSupportActionBar(), EditorTexto.this, SALIDA_EDITOR);
                    } else if (AutoQApp.MODO_EDITOR == AutoQApp.MODO_EDICION) {
                        SALIDA_EDITOR = true;
                        opcionesEditor.guardar(NOMBRE_ARCHIVO_EDITOR, editText.getText().toString(), EditorTexto.this, SALIDA_EDITOR);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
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
    }

    /**
     * Saves outside text into the app's folder. It collects the folder's file names without .txt;
     * if the given name is taken, a rename dialog creates a new file under the typed name,
     * otherwise GestionTexto.guardar writes under the given name. Either success switches to edit
     * mode, resets the baseline, clears EXTERNAL_FILE so later saves use the normal path, and
     * finishes when salir is true.
     */
    public void crearExterno(final String contenido, String nombre, final Activity activity, final boolean salir) {
        final ArrayList<String> lista = new ArrayList<String>();
        File[] file = GestionTexto.getArchivos();
        if (file.length > 0) {
            for (int x = 0; x < file.length; x++) {
                // replace removes every ".txt" in the name, so a file called a.txt.txt is listed
                // as "a".
                lista.add(file[x].getName().replace(".txt",""));
            }
        }
        if (lista.contains(nombre)) {
            Toast.makeText(activity,R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_template);
            // This local editText shadows the activity's field; in this block it is the name
            // input, not the document.
            final EditText editText = (EditText) dialog.findViewById(R.id.edit1);
            editText.setVisibility(View.VISIBLE);
            editText.setFilters(new InputFilter[] {AutoQApp.inputFilter});
            TextView textView = (TextView) dialog.findViewById(R.id.text1);
            textView.setText(R.string.dialog_rename_archivo);
            Button btnPos = (Button) dialog.findViewById(R.id.button1);
            btnPos.setText(R.string.action_ok);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed name is not trimmed here, unlike in crear, so surrounding spaces
                    // become part of the file name.
                    resultado = GestionTexto.crear(editText.getText().toString(), contenido, EditorTexto.this);
                    // On failure the dialog stays open so the user can try another name.
                    if (resultado) {
                        NOMBRE_ARCHIVO_EDITOR = editText.getText().toString();
                        AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
                        dialog.dismiss();
                        Toast.makeText(EditorTexto.this, R.string.notice_save_external, Toast.LENGTH_SHORT).show();
                        mensajeOriginal = contenido;
                        setResult(Activity.RESULT_OK);
                        EXTERNAL_FILE = false;
                        lastModified = getLastModified();
                        if (salir) {
                            activity.finish();
                        }
                    }
                }
            });
            Button btnNeg = (Button) dialog.findViewById(R.id.button2);
            btnNeg.setText(R.string.action_cancel);
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    editText.clearFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            });
            dialog.show();

        } else {
            // No name clash, so the text is written under the existing name with no dialog.
            resultado = GestionTexto.guardar(nombre, contenido, this);
            if (resultado) {
                AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
                Toast.makeText(this, R.string.notice_save_external, Toast.LENGTH_SHORT).show();
                mensajeOriginal = contenido;
                setResult(Activity.RESULT_OK);
                EXTERNAL_FILE = false;
                lastModified = getLastModified();
                if (salir) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Asks for a name and creates a new file holding text. The name is trimmed; on success it
     * becomes the document name and title, the mode switches to editing, the baseline and
     * timestamp reset, the keyboard hides, and the activity finishes when salir is true. On
     * failure the dialog stays open for another try.
     */
    public void crear(final String text, final ActionBar actionBar, final Activity activity, final boolean salir) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_template);
        // This local editText shadows the activity's field; it is the name input inside the
        // dialog.
        final EditText editText = (EditText) dialog.findViewById(R.id.edit1);
        editText.setVisibility(View.VISIBLE);
        editText.setFilters(new InputFilter[] {AutoQApp.inputFilter});
        TextView textView = (TextView) dialog.findViewById(R.id.text1);
        textView.setText(R.string.dialog_nuevo_archivo);
        Button btnPos = (Button) dialog.findViewById(R.id.button1);
        btnPos.setText(R.string.action_ok);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultado = GestionTexto.crear(editText.getText().toString().trim(), text, EditorTexto.this);
                if (resultado) {
                    NOMBRE_ARCHIVO_EDITOR = editText.getText().toString().trim();
                    AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
                    actionBar.setTitle(NOMBRE_ARCHIVO_EDITOR);
                    dialog.dismiss();
                    mensajeOriginal = text;
                    // Must come after NOMBRE_ARCHIVO_EDITOR is updated, because getLastModified
                    // looks the file up by that name.
                    lastModified = getLastModified();
                    editText.clearFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    if (salir) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }
            }
        });
        Button btnNeg = (Button) dialog.findViewById(R.id.button2);
        btnNeg.setText(R.string.action_cancel);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editText.clearFocus();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        });
        dialog.show();
        editText.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forcing the keyboard right after showing the dialog lets the name be typed straight
        // away; both buttons hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
