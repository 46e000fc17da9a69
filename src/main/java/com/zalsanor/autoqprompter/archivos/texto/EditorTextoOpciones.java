/*
 * Opens, creates, saves, renames and deletes text script files through GestionTexto, and reports
 * their modification time. On a successful create or save it switches AutoQApp.MODO_EDITOR to edit
 * mode, and creating or renaming also updates the static EditorTexto.NOMBRE_ARCHIVO_EDITOR that
 * the editor uses as its current file. Several methods take a salir flag that finishes the given
 * Activity once the save has worked. crearExterno first compares the wanted name with the names of
 * the existing files and asks for another name on a clash. The resultado field carries the outcome
 * of whichever operation ran last.
 */
package com.zalsanor.autoqprompter.archivos.texto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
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
import com.zalsanor.autoqprompter.main.AutoQApp;
import com.zalsanor.autoqprompter.main.PlaceholderFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class EditorTextoOpciones {
	
	private Context mContext;
	/**
	 * Outcome of the last GestionTexto call made by any method here; every method sets it before
	 * reading it.
	 */
	private boolean resultado = true;
	
		
	public EditorTextoOpciones(Context context) {
		this.mContext = context;
	}
	
	
	/**
	 * Returns whatever GestionTexto.abrir yields for a stored file name; abrirExterno below does
	 * the same for a full path.
	 */
	public String abrir(String nombre) {
		return GestionTexto.abrir(nombre, mContext);
	}
	
	
	public String abrirExterno(String rutaArchivo) {
		return GestionTexto.abrirExterno(rutaArchivo, mContext);
	}
	
	
	/**
	 * Asks for a name and creates a new file holding contenido. On success the action bar shows
	 * the new name, the editor enters edit mode, and the Activity finishes when salir is true. On
	 * failure nothing is shown and the dialog stays open.
	 */
	public void crear(final String contenido, final ActionBar actionBar, final Activity activity, final boolean salir) {
		// Dialog window
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_template);
		
		// Dialog title
		final EditText editText = (EditText)dialog.findViewById(R.id.edit1);
		editText.setVisibility(LinearLayout.VISIBLE);
		editText.setFilters(new InputFilter[]{AutoQApp.inputFilter});
		TextView dialogTitle = (TextView)dialog.findViewById(R.id.text1);
		dialogTitle.setText(R.string.dialog_nuevo_archivo);
		
		// Positive button
		Button btnPos = (Button)dialog.findViewById(R.id.button1);
		btnPos.setText(R.string.action_ok);
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resultado = GestionTexto.crear(editText.getText().toString().trim(), contenido, mContext);
				if(resultado){
					EditorTexto.NOMBRE_ARCHIVO_EDITOR = editText.getText().toString().trim();
					AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
					actionBar.setTitle(EditorTexto.NOMBRE_ARCHIVO_EDITOR);
					dialog.dismiss();
					editText.clearFocus();
					((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					if(salir){
						dialog.dismiss();
						activity.finish();
					}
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
		
		dialog.show();
		editText.requestFocus();
		((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	
	public void crearExterno(final String contenido, final String nombre, final Activity activity, final boolean salir) {
		// Builds the list of existing names by removing ".txt" from each file name, so "guion.txt"
		// becomes "guion"; replace removes every occurrence, so "a.txt.txt" also becomes "a".
		ArrayList<String> lista = new ArrayList<String>();
		File[] file = GestionTexto.getArchivos();
		if(file.length > 0){
			for(int x=0; x<file.length; x++){
				lista.add(file[x].getName().replace(".txt", ""));
			}
		}
		// A clash keeps contenido unsaved until the user picks a new name; without a clash the
		// content is saved at once under nombre.
		if(lista.contains(nombre)){
			Toast.makeText(activity, R.string.advertencia_nombre_archivo_existente, Toast.LENGTH_SHORT).show();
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
					// Unlike crear, the typed name is passed untrimmed, and neither
					// EditorTexto.NOMBRE_ARCHIVO_EDITOR nor the title is changed here.
					resultado = GestionTexto.crear(editText.getText().toString(), contenido, mContext);
					if(resultado){
						AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
						dialog.dismiss();
						Toast.makeText(mContext, R.string.notice_save_external, Toast.LENGTH_SHORT).show();
						if(salir){
							activity.finish();
						}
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
			
			dialog.show();
		}
		else{
			// Without a clash the content is written through guardar rather than crear, under the
			// name it already had.
			resultado = GestionTexto.guardar(nombre, contenido, mContext);
			if(resultado ){
				AutoQApp.MODO_EDITOR = AutoQApp.MODO_EDICION;
				Toast.makeText(mContext, R.string.notice_save_external, Toast.LENGTH_SHORT).show();
				if(salir){
					activity.finish();
				}
			}
		}
	}
	
	
	/**
	 * Saves contenido under nombreArchivo and finishes the Activity only when the save succeeded
	 * and salir is true; a failed save leaves the Activity open and shows no message.
	 */
	public void guardar(final String nombreArchivo, final String contenido, final Activity activity, final boolean salir) {
		resultado = GestionTexto.guardar(nombreArchivo, contenido, mContext);
		if(resultado && salir){
			activity.finish();
		}
	}
	
	
	/**
	 * Same rename flow as in the audio options, but through GestionTexto; nombreArchivo must be in
	 * lista, and the dialog stays open after a failed rename.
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
				resultado = GestionTexto.renombrar(nombreArchivo, editText.getText().toString().trim(), mContext);
				if(resultado){
					EditorTexto.NOMBRE_ARCHIVO_EDITOR = editText.getText().toString().trim();
					lista.set(lista.indexOf(nombreArchivo), EditorTexto.NOMBRE_ARCHIVO_EDITOR);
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
		
		dialog.show();
		editText.requestFocus();
		((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
	}
	
	
	/**
	 * Confirms and deletes one text file; list and adapter are changed only when
	 * GestionTexto.eliminar reports success.
	 */
	public void eliminar(final String nombreArchivo, final ArrayList<String> list, final PlaceholderFragment.RecyclerViewAdapter adapter) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.dialog_eliminar_archivo);
		dialog.setMessage(R.string.notice_eliminar_archivo);
		dialog.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resultado = GestionTexto.eliminar(nombreArchivo);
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
	 * Deletes the selected files from last to first after one confirmation. The success toast is
	 * shown once, after the loop, because a failure returns early and shows only the error toast.
	 * Files deleted before a failure remain deleted.
	 */
	public void eliminarMultiple(final ArrayList<String> deleteList, final ArrayList<String> list, final PlaceholderFragment.RecyclerViewAdapter adapter) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.dialog_eliminar_archivos);
		dialog.setMessage(R.string.notice_eliminar_archivos);
		dialog.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for(int i=deleteList.size()-1; i>=0; i--){
					resultado = GestionTexto.eliminar(deleteList.get(i));
					if(resultado){
						list.remove(list.indexOf(deleteList.get(i)));
						adapter.notifyDataSetChanged();
						dialog.dismiss();
						adapter.clearSelections();
					}
					else{
						Toast.makeText(mContext, R.string.error_eliminar_archivo, Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
				}
				Toast.makeText(mContext, R.string.notice_archivos_eliminados, Toast.LENGTH_SHORT).show();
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
	 * Returns a modification time in milliseconds. For OPCION_EDITAR, file is a bare name inside
	 * GestionTexto.getPath(), so "guion" resolves to that folder's guion.txt; for
	 * OPCION_ARCHIVO_EXTERNO, file is used as a full path. Any other tipo returns 0, which is also
	 * what File.lastModified returns when the file does not exist.
	 */
	public long getLastModified(String file, int tipo) {
		long lastModified = 0;
		switch (tipo) {
			case AutoQApp.OPCION_EDITAR:
				lastModified = new File(GestionTexto.getPath() + File.separator + file + ".txt").lastModified();
				break;
			case AutoQApp.OPCION_ARCHIVO_EXTERNO:
				lastModified = new File(file).lastModified();
				break;
			default:
				break;
		}
		return lastModified;
	}
	
	
}
