/*
 * Shows Android dialogs that rename or delete audio files and keeps the caller's on-screen list in
 * step with the result. Each dialog button calls renombrarArchivo or eliminarArchivo, which pass
 * the work to GestionAudio; only on success is the caller's ArrayList edited in place and the
 * RecyclerViewAdapter told to redraw. A successful rename also writes the new name into the static
 * EditorTexto.NOMBRE_ARCHIVO_EDITOR, which is state shared with the text editor. Because the file
 * work sits in two protected methods, a subclass can point the same dialogs at another store.
 */
package com.zalsanor.autoqprompter.archivos.audio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.EditorTexto;
import com.zalsanor.autoqprompter.main.AutoQApp;
import com.zalsanor.autoqprompter.main.PlaceholderFragment;

import java.util.ArrayList;
import java.util.Collections;

public class EditorAudioOpciones {
	
	private Context mContext;
	/**
	 * Outcome of the most recent file operation from any of the three dialogs; each handler
	 * overwrites it and reads it straight away, so its starting value of true is never used for a
	 * decision.
	 */
	private boolean resultado = true;
	
		
	public EditorAudioOpciones(Context context) {
		this.mContext = context;
	}

	/**
	 * The file operations behind the dialogs, over GestionAudio; EditorVideoOpciones does them over
	 * GestionVideo.
	 */
	protected boolean renombrarArchivo(String nombreActual, String nombreNuevo) {
		return GestionAudio.renombrar(nombreActual, nombreNuevo, mContext);
	}

	protected boolean eliminarArchivo(String nombreArchivo) {
		return GestionAudio.eliminar(nombreArchivo);
	}
	
	
	/**
	 * Opens a name-entry dialog built from dialog_template. The dialog stays open when the rename
	 * fails, so the user can correct the name and press OK again. nombreArchivo must be present in
	 * lista, because set with the index -1 from indexOf would throw.
	 */
	public void renombrar(final String nombreArchivo, final ArrayList<String> lista, final PlaceholderFragment.RecyclerViewAdapter adapter) {
		
		// Dialog window
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_template);
		
		// Dialog title
		final EditText editText = (EditText)dialog.findViewById(R.id.edit1);
		editText.setVisibility(LinearLayout.VISIBLE);
		editText.setFilters(new InputFilter[]{AutoQApp.inputFilter});
		TextView dialogTitle = (TextView)dialog.findViewById(R.id.text1);
		dialogTitle.setText(R.string.dialog_rename_archivo);
		
		// Positive button
		Button btnPos = (Button)dialog.findViewById(R.id.button1);
		btnPos.setText(R.string.action_ok);
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed name is trimmed, so "  take2 " is renamed to "take2"; the same trimmed
				// text is stored at the next step.
				resultado = renombrarArchivo(nombreArchivo, editText.getText().toString().trim());
				if(resultado){
					EditorTexto.NOMBRE_ARCHIVO_EDITOR = editText.getText().toString().trim();
					lista.set(lista.indexOf(nombreArchivo), EditorTexto.NOMBRE_ARCHIVO_EDITOR);
					// The list is re-sorted ignoring case, so after renaming "zeta" to "Alpha"
					// next to "beta" the order becomes "Alpha", "beta".
					Collections.sort(lista, String.CASE_INSENSITIVE_ORDER);
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, R.string.notice_archivo_renombrado, Toast.LENGTH_SHORT).show();
					editText.clearFocus();
					((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					dialog.dismiss();
				}
				else{
					Toast.makeText(mContext, R.string.error_renombrar_archivo, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Negative button
		Button btnNeg = (Button)dialog.findViewById(R.id.button2);
		btnNeg.setText(R.string.action_cancel);
		btnNeg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				editText.clearFocus();
				((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}
		});
		
		// The dialog is shown before focus is requested and the keyboard is forced open; both
		// buttons hide the keyboard again when they close it.
		dialog.show();
		editText.requestFocus();
		((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
	}
	
	
	/**
	 * Asks for confirmation, then deletes a single file; on either outcome the dialog closes and a
	 * toast reports the result.
	 */
	public void eliminar(final String nombreArchivo, final ArrayList<String> list, final PlaceholderFragment.RecyclerViewAdapter adapter) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.dialog_eliminar_archivo);
		dialog.setMessage(R.string.notice_eliminar_archivo);
		dialog.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resultado = eliminarArchivo(nombreArchivo);
				if(resultado){
					list.remove(list.indexOf(nombreArchivo));
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, R.string.notice_archivo_eliminado, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				else{
					Toast.makeText(mContext, R.string.error_eliminar_archivo, Toast.LENGTH_SHORT).show();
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
	}
	
	
	/**
	 * Deletes every name in deleteList after one confirmation, walking from the last entry to the
	 * first. Each success removes the name from list, redraws, clears the adapter's selections and
	 * shows a toast. The first failure shows an error and breaks out, so files deleted before it
	 * stay deleted and the rest are left untouched.
	 */
	public void eliminarMultiple(final ArrayList<String> deleteList, final ArrayList<String> list, final PlaceholderFragment.RecyclerViewAdapter adapter) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.dialog_eliminar_archivos);
		dialog.setMessage(R.string.notice_eliminar_archivos);
		dialog.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for(int i=deleteList.size()-1; i>=0; i--){
					resultado = eliminarArchivo(deleteList.get(i));
					if(resultado){
						list.remove(list.indexOf(deleteList.get(i)));
						adapter.notifyDataSetChanged();
						dialog.dismiss();
						adapter.clearSelections();
						Toast.makeText(mContext, R.string.notice_archivos_eliminados, Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(mContext, R.string.error_eliminar_archivo, Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						break;
					}	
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
	}
	
	
}
