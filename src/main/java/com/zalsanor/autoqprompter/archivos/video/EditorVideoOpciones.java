package com.zalsanor.autoqprompter.archivos.video;

import android.content.Context;

import com.zalsanor.autoqprompter.archivos.audio.EditorAudioOpciones;

/**
 * The rename and delete dialogs of EditorAudioOpciones, over the video files of GestionVideo.
 */
public class EditorVideoOpciones extends EditorAudioOpciones {

	private Context mContext;

	public EditorVideoOpciones(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected boolean renombrarArchivo(String nombreActual, String nombreNuevo) {
		return GestionVideo.renombrar(nombreActual, nombreNuevo, mContext);
	}

	@Override
	protected boolean eliminarArchivo(String nombreArchivo) {
		return GestionVideo.eliminar(nombreArchivo);
	}
}
