/*
 * Lets the user view, edit, preview and save the teleprompter and recording settings, which are
 * kept in a private SharedPreferences file. On creation the stored values are read into the public
 * fields through cargarConfiguracion and copied into the widgets. From then on the widgets, not
 * the fields, hold the pending edits. Choosing the save menu action reads every widget back
 * through the setters, each of which updates its field and commits its key, and reports the
 * combined success as a toast and an activity result. The preview button sends the same unsaved
 * widget values to TextPrompter, and the ads buttons go through a Billing object that is created
 * in onCreate and disposed in onDestroy.
 */
package com.zalsanor.autoqprompter.ajustes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.TextPrompter;
import com.zalsanor.autoqprompter.herramientas.billing.Billing;
import com.zalsanor.autoqprompter.main.AutoQApp;

import java.util.ArrayList;

public class Configuracion extends AppCompatActivity {

	/**
	 * Widgets bound in onCreate. They stay null when the object is built with the Context
	 * constructor, so salvarConfiguracion and preview only work on a created activity.
	 */
	private RadioGroup recordStyles, videoQualities;
	private TextView valueLineSpace, valueFontSize, valueCountdown, valueSpeed;
	private CheckBox checkMirror, checkUpsidedown, checkAutostart;
	private Button colorFont, colorBack, removeAds, restorePurchase;
	private AppCompatSeekBar seekSpeed;
	private Spinner fonts;

	// Font
	private final String FONT_SANS_SERIF = "Sans Serif", FONT_GEORGIA = "Georgia", FONT_MONOSPACE = "Monospace", FONT_OLD_STYLE = "Old Style", FONT_COURIER = "Courier";

	/**
	 * Record style and video quality are stored as the radio button view ids themselves, so the
	 * persisted int is the id the layout assigns and RadioGroup.check needs no mapping.
	 */
	public final int RECORD_STYLE_BEHIND_TEXT = R.id.radio1, RECORD_STYLE_SPLIT_SCREEN = R.id.radio2;
	public final int VIDEO_QUALITY_LOW = R.id.radio3, VIDEO_QUALITY_HIGH = R.id.radio5;

	/**
	 * Keys used both for the preferences file and for the preview Bundle, so one name reaches the
	 * saved settings and TextPrompter alike.
	 */
	public final String SETTINGS_LINE_SPACE = "line_space";
	public final String SETTINGS_COUNTDOWN = "countdown";
	public final String SETTINGS_COLOR_FONT = "color_font";
	public final String SETTINGS_BACK_COLOR = "back_font";
	public final String SETTINGS_FONT_SIZE = "font_size";
	public final String SETTINGS_SPEED_FUNCIONAL = "speed_funcional";
	public final String SETTINGS_SPEED_VISUAL = "speed_visual";
	public final String SETTINGS_FONT = "font";
	public final String SETTINGS_UPSIDEDOWN = "upsidedown";
	public final String SETTINGS_AUTOSTART = "autostart";
	public final String SETTINGS_MIRROR = "mirror";
	public final String SETTINGS_RECORD_STYLE = "record_style";
	public final String SETTINGS_VIDEO_QUALITY = "video_quality";

	/**
	 * Fallbacks passed to the SharedPreferences getters when a key has never been written. Colors
	 * are color resource ids, not ARGB values. DEFAULT_SPEED equals 11 - 3, the functional speed
	 * that setSPEED derives from the visual default 3 read in cargarConfiguracion.
	 */
	public final boolean DEFAULT_UPSIDEDOWN = false;
	public final boolean DEFAULT_AUTOSTART = false;
	public final boolean DEFAULT_MIRROR = false;
	public final int DEFAULT_LINE_SPACE = 1;
	public final int DEFAULT_COUNTDOWN = 3;
	public final int DEFAULT_COLOR_FONT = android.R.color.white;
	public final int DEFAULT_BACK_COLOR = android.R.color.black;
	public final int DEFAULT_FONT_SIZE = 32;
	public final int DEFAULT_SPEED = 8;
	public final int DEFAULT_FONT = 0;
	private final int DEFAULT_RECORD_STYLE = R.id.radio1;
	private final int DEFAULT_VIDEO_QUALITY = R.id.radio5;

	/**
	 * Sum of the visual and functional speed. setSPEED stores the functional value as this
	 * constant minus the visual one, so a higher slider value gives a lower functional number:
	 * visual 1 gives 10, and visual 3 gives 8.
	 */
	private final int VALUE_CONVERTOR_SPEED = 11;

	public static final boolean DEFAULT_ADS = true;

	/**
	 * Current values, filled by cargarConfiguracion and by every setter. The initializers only
	 * matter before the first load.
	 */
	public boolean UPSIDEDOWN = false;
	public boolean AUTOSTART = false;
	public boolean MIRROR = false;
	public boolean ADS = true;
	public int LINE_SPACE = 1;
	public int COUNTDOWN = 3;
	public int COLOR_FONT = android.R.color.white;
	public int BACK_COLOR = android.R.color.black;
	public int FONT_SIZE = 32;
	public int SPEED_FUNCIONAL = 8;
	public int SPEED_VISUAL = 3;
	public int FONT = 0;
	public int RECORD_STYLE = R.id.radio1;
	public int VIDEO_QUALITY = R.id.radio5;

	/**
	 * Assigned in onCreate or in the Context constructor. Every setter called with commit true
	 * goes through editorConfiguracion and dereferences it, so it must be set before any setter
	 * runs.
	 */
	private SharedPreferences settings;

	public static final String SETTINGS_FILE_NAME = ".settings";

	private Billing billing;

	/**
	 * Public no-argument constructor that the system uses to instantiate the activity. Preferences
	 * are opened later, in onCreate.
	 */
	public Configuracion() {
		super();
	}

	/**
	 * Opens the same private preferences file without the activity lifecycle, so other code can
	 * call cargarConfiguracion and the getters to read the stored settings. Methods that read
	 * widgets cannot be used on such an instance.
	 */
	public Configuracion(Context context) {
		super();
		settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.title_activity_ajustes);

		// Must be opened before cargarConfiguracion, because that method commits through it.
		settings = getSharedPreferences(SETTINGS_FILE_NAME, MODE_PRIVATE);

		// Loads the stored values into the fields before the widgets below are filled from the
		// getters. Because each setter is called with commit true, every value read, defaults
		// included, is written back, so the file holds all keys after the first launch.
		cargarConfiguracion();

		// --------------- variables que almacenan nuestros widgets ----------------------
		fonts = (Spinner) findViewById(R.id.spinner1);
		// The preview button is kept local because only its listener uses it. The fields kept are
		// the widgets that are read again by the save, preview or seek bar listeners.
		Button preview = (Button) findViewById(R.id.preview);
		colorFont = (Button) findViewById(R.id.square1);
		colorBack = (Button) findViewById(R.id.square2);
		removeAds = (Button) findViewById(R.id.remove_ads);
		restorePurchase = (Button) findViewById(R.id.restore_purchase);
		AppCompatSeekBar seekLineSpace = (AppCompatSeekBar) findViewById(R.id.seek2);
		AppCompatSeekBar seekFontSize = (AppCompatSeekBar) findViewById(R.id.seek1);
		AppCompatSeekBar seekCountdown = (AppCompatSeekBar) findViewById(R.id.seek3);
		seekSpeed = (AppCompatSeekBar) findViewById(R.id.seek4);
		valueLineSpace = (TextView) findViewById(R.id.edit2);
		valueFontSize = (TextView) findViewById(R.id.edit1);
		valueCountdown = (TextView) findViewById(R.id.edit3);
		valueSpeed = (TextView) findViewById(R.id.edit4);
		checkMirror = (CheckBox) findViewById(R.id.checkbox1);
		checkUpsidedown = (CheckBox) findViewById(R.id.checkbox2);
		checkAutostart = (CheckBox) findViewById(R.id.checkbox3);
		recordStyles = (RadioGroup) findViewById(R.id.group1);
		videoQualities = (RadioGroup) findViewById(R.id.group2);

		// ---------------- cargamos todos nuestros ajustes a una carga grafica para el usuario ----------------
		fonts.post(new Runnable() { public void run() { fonts.setSelection(getFONT(), true); } });	// Seleccionamos la fuente asignada
		// Each color button keeps its resource id in its tag, because the background drawable
		// cannot be read back as an id. salvarConfiguracion and preview cast this tag to Integer.
		colorFont.setBackgroundResource(getColorFont());											// Color que tendra el texto a visualizarse
		colorFont.setTag(getColorFont());
		colorBack.setBackgroundResource(getBackColor());											// Color que tendra el fondo del elemento
		colorBack.setTag(getBackColor());
		// These labels hold the displayed values. The save and preview paths parse them back with
		// Integer.parseInt, so they must only ever hold plain integers, as the %d formatting here
		// and in the listeners produces.
		valueLineSpace.setText(String.format("%d", getLineSpace()));								// Espacio entre lineas que tendra el titular
		valueFontSize.setText(String.format("%d", getFontSize()));									// Tamaño de letra de nuestro titular
		valueCountdown.setText(String.format("%d", getCOUNTDOWN()));								// Segundos para iniciar el video
		valueSpeed.setText(String.format("%d", getSPEEDVisual()));									// Velocidad para mostrar el contenido
		// Seek bars are zero-based while the values start at 1, so progress is the value minus
		// one. A font size of 32 becomes progress 31, and the listeners below add the one back.
		seekLineSpace.setProgress(Integer.parseInt(valueLineSpace.getText().toString()) - 1);		// Espacio entre lineas que tendra el titular
		seekFontSize.setProgress(Integer.parseInt(valueFontSize.getText().toString()) - 1);			// Tamaño de letra de nuestro titular
		seekCountdown.setProgress(Integer.parseInt(valueCountdown.getText().toString()) - 1);		// Segundos para iniciar el video
		seekSpeed.setProgress(getSPEEDVisual() - 1);												// Velocidad para mostrar el contenido
		checkMirror.setChecked(isMIRROR());															// Definir si sera invertido de izquierda-derecha el titular aplicado
		checkUpsidedown.setChecked(isUPSIDEDOWN());													// Definir si sera invertido de arriba-abajo el titular aplicado
		checkAutostart.setChecked(isAUTOSTART());													// Definir si se iniciará el texto una vez finalizada la cuenta regresiva
		// check takes the stored radio button id directly, with no translation from a setting
		// value.
		recordStyles.check(getRecordStyle());														// Definir el tipo de formato de grabación de video
		videoQualities.check(getVideoQuality());													// Definir la calidad del video a grabar

		// Preview uses the current widget state, so unsaved edits can be tried without committing
		// them.
		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview();
			}
		});

		// The adapter is attached here, after the font selection was posted. The posted runnable
		// runs only after onCreate returns, so the spinner already has its five items when
		// setSelection is applied; a direct call earlier would find no adapter.
		String[] opciones = new String[]{FONT_SANS_SERIF, FONT_GEORGIA, FONT_MONOSPACE, FONT_OLD_STYLE, FONT_COURIER};
		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, opciones);
		fonts.setAdapter(spinAdapter);

		// Seleccionador del color que tendra nuestro texto
		colorFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// colorPicker changes only this button's background and tag. Nothing is stored
				// until the save action runs.
				colorPicker(colorFont);
			}
		});

		// Seleccionador del color de fondo que tendra nuestro texto
		colorBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPicker(colorBack);
			}
		});

		// Administrador del espacio de linea que se mostrara en el texto
		seekLineSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the label changes while dragging; the field and the file stay untouched
				// until salvarConfiguracion parses the label. Progress 0 shows 1, so the smallest
				// line space is 1.
				valueLineSpace.setText(String.format("%d", (progress + 1)));

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});

		// Administrador del tamaño de fuente que se mostrara en el texto
		seekFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueFontSize.setText(String.format("%d", (progress + 1)));

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});

		// Administrador del tiempo a esperar para iniciar la cuenta regresiva
		seekCountdown.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueCountdown.setText(String.format("%d", (progress + 1)));

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});

		// Administrador de la velocidad que sera aplicada al texto
		seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label shows the visual speed. Preview reads seekSpeed progress plus one
				// while save parses this label, and the two give the same number.
				valueSpeed.setText(String.format("%d", (progress + 1)));
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});

		// invoking Billing class and passing parameters
		billing = new Billing(this, this);

		// method for purchasing the product that removes ads
		removeAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				billing.purchase();
			}
		});

		// method for restoring the purchase
		restorePurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restoring only asks Billing whether the remove_ads item is owned and reports the
				// outcome to the user. It changes no setting here.
				if(billing.hasItem("remove_ads"))
					Toast.makeText(Configuracion.this, R.string.notice_no_more_ads, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(Configuracion.this, R.string.notice_purchase_error_2, Toast.LENGTH_SHORT).show();
			}
		});

		// Boton de prueba que consume la compra realizada
		Button prueba = (Button) findViewById(R.id.prueba);
		prueba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billing.consume();
			}
		});
	}

	// Presentamos nuestro menu de acciones para este menu especifico
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu that holds the save action handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}

	// Seleccion de opciones a realizar en caso de que un item  del menu fue presionado por el usuario debe ser manejado
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;

		// Saving does not close the activity. It only records RESULT_OK or RESULT_CANCELED, which
		// a caller that started this activity for a result receives once the activity finishes.
		if (item.getItemId() == R.id.action_guardar) {
			salvarConfiguracion();
			returnValue = true;
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
  	}

	/**
	 * Metodo para salvar los ajustes que el usuario realizo dentro de la aplicación
	 * Estos son almacenados bajo un preferenceFile llamado ".settings"
	 */
	public void salvarConfiguracion() {
		// Collects one success flag per setter. Each setter commits its key on its own, so a
		// failure partway leaves the earlier keys already written. setSPEED counts as one flag but
		// writes two keys, so 13 keys are written in all.
		ArrayList<Boolean> correcto = new ArrayList<>();
		correcto.add( setUPSIDEDOWN(checkUpsidedown.isChecked(), true) );
		correcto.add( setAUTOSTART(checkAutostart.isChecked(), true) );
		correcto.add( setMIRROR(checkMirror.isChecked(), true) );
		correcto.add( setLineSpace(Integer.parseInt(valueLineSpace.getText().toString()), true) );
		correcto.add( setCOUNTDOWN(Integer.parseInt(valueCountdown.getText().toString()), true) );
		// The tags hold Integer resource ids set in onCreate or by colorPicker, and the cast
		// unboxes them.
		correcto.add( setColorFont( ((Integer)colorFont.getTag() ), true) );
		correcto.add( setBackColor( ((Integer)colorBack.getTag() ), true) );
		correcto.add( setFontSize(Integer.parseInt(valueFontSize.getText().toString()), true) );
		correcto.add( setSPEED(Integer.parseInt(valueSpeed.getText().toString()), true) );
		correcto.add( setFONT(fonts.getSelectedItemPosition(), true) );
		// getCheckedRadioButtonId returns -1 when nothing in the group is checked, and that -1 is
		// then what gets stored.
		correcto.add( setRecordStyle(recordStyles.getCheckedRadioButtonId(), true) );
		correcto.add( setVideoQuality(videoQualities.getCheckedRadioButtonId(), true) );

		// A single false marks the whole save as failed, even though the other keys were
		// committed.
		if(correcto.contains(false)) {
			Toast.makeText(this, R.string.error_salvar_configuracion, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}else {
			Toast.makeText(this, R.string.notice_configuracion_guardada, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
		}
	}

	/**
	 * Touches only settings and the fields, never widgets, so it works with either constructor. It
	 * must run after settings is assigned.
	 */
	public void cargarConfiguracion() {
		// Opciones que cambiaran la representacion grafica del texto mostrado en el Teleprompter
		setUPSIDEDOWN(settings.getBoolean(SETTINGS_UPSIDEDOWN, DEFAULT_UPSIDEDOWN), true);	// Definir si sera invertido de arriba-abajo el titular aplicado
		setAUTOSTART(settings.getBoolean(SETTINGS_AUTOSTART, DEFAULT_AUTOSTART), true);		// Definir si se iniciará el texto una vez finalizada la cuenta regresiva
		setMIRROR(settings.getBoolean(SETTINGS_MIRROR, DEFAULT_MIRROR), true);				// Definir si sera invertido de izquierda-derecha el titular aplicado
		setLineSpace(settings.getInt(SETTINGS_LINE_SPACE, DEFAULT_LINE_SPACE), true);		// Espacio entre lineas que tendra el titular
		setCOUNTDOWN(settings.getInt(SETTINGS_COUNTDOWN, DEFAULT_COUNTDOWN), true);			// Segundos para iniciar el video
		setColorFont(settings.getInt(SETTINGS_COLOR_FONT, DEFAULT_COLOR_FONT), true);		// Color que tendra el texto a visualizarse
		setBackColor(settings.getInt(SETTINGS_BACK_COLOR, DEFAULT_BACK_COLOR), true);		// Color que tendra el fondo del elemento
		setFontSize(settings.getInt(SETTINGS_FONT_SIZE, DEFAULT_FONT_SIZE), true);			// Tamaño de letra de nuestro titular
		// Speed is read from the visual key only, so the functional key is recomputed here as 11
		// minus it rather than read. For example, a stored visual 5 yields functional 6.
		setSPEED(settings.getInt(SETTINGS_SPEED_VISUAL, 3), true);	// Velocidad para mostrar el contenido
		setFONT(settings.getInt(SETTINGS_FONT, DEFAULT_FONT), true);						// Definir la fuente que se utilizara para mostrar el titular
		setRecordStyle(settings.getInt(SETTINGS_RECORD_STYLE, DEFAULT_RECORD_STYLE), true); // Definir el tipo de formato de grabación de video
		setVideoQuality(settings.getInt(SETTINGS_VIDEO_QUALITY, DEFAULT_VIDEO_QUALITY), true);// Definir la calidad del video a grabar
	}

	/**
	 * Builds the preview configuration from the widgets rather than the fields, so it reflects
	 * unsaved edits. The Bundle reuses the SETTINGS_ keys, and speed goes only as the visual
	 * value: progress 2 sends 3.
	 */
	public void preview() {
		Bundle bdl = new Bundle();
		bdl.putInt(SETTINGS_FONT, fonts.getSelectedItemPosition());
		bdl.putInt(SETTINGS_FONT_SIZE, Integer.parseInt(valueFontSize.getText().toString()));
		bdl.putInt(SETTINGS_COLOR_FONT, ((Integer)colorFont.getTag() ) );
		bdl.putInt(SETTINGS_BACK_COLOR, ((Integer)colorBack.getTag() ) );
		bdl.putBoolean(SETTINGS_MIRROR, checkMirror.isChecked());
		bdl.putBoolean(SETTINGS_UPSIDEDOWN, checkUpsidedown.isChecked());
		bdl.putInt(SETTINGS_LINE_SPACE, Integer.parseInt(valueLineSpace.getText().toString()));
		bdl.putBoolean(SETTINGS_AUTOSTART, checkAutostart.isChecked());
		bdl.putInt(SETTINGS_COUNTDOWN, Integer.parseInt(valueCountdown.getText().toString()));
		bdl.putInt(SETTINGS_SPEED_VISUAL, (seekSpeed.getProgress() + 1));
		bdl.putInt(SETTINGS_RECORD_STYLE, recordStyles.getCheckedRadioButtonId() );
		bdl.putInt(SETTINGS_VIDEO_QUALITY, videoQualities.getCheckedRadioButtonId() );

		// TextPrompter receives AutoQApp.TEXTO_PREVIEW under PARAM_CONTENIDO and the Bundle under
		// PARAM_CONFIGURACION.
		Intent intent = new Intent(this, TextPrompter.class);
		intent.putExtra(AutoQApp.PARAM_CONTENIDO, AutoQApp.TEXTO_PREVIEW);
		intent.putExtra(AutoQApp.PARAM_CONFIGURACION, bdl);
		startActivity(intent);
	}

	/**
	 * colocar un dialogo flotante que nos arroje todas las opciones de colores existentes dentro de la aplicación
	 * @param obj boton que recibira el color seleccionado
	 */
	public void colorPicker( final Button obj ) {
		// Inflates a fresh palette layout on each call. Each of the twelve palette buttons sets
		// the target button's background and tag to the same color resource id and then dismisses
		// the dialog.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.view_color_picker, null);

		Button white, black, red, blue, green, yellow, orange, fuchsia, maroon, cyan, purple, pink;
		white = (Button)dialogView.findViewById(R.id.white);
		black = (Button)dialogView.findViewById(R.id.black);
		red = (Button)dialogView.findViewById(R.id.red);
		blue = (Button)dialogView.findViewById(R.id.blue);
		green = (Button)dialogView.findViewById(R.id.green);
		yellow = (Button)dialogView.findViewById(R.id.yellow);
		orange = (Button)dialogView.findViewById(R.id.orange);
		fuchsia = (Button)dialogView.findViewById(R.id.fuchsia);
		maroon = (Button)dialogView.findViewById(R.id.maroon);
		cyan = (Button)dialogView.findViewById(R.id.cyan);
		purple = (Button)dialogView.findViewById(R.id.purple);
		pink = (Button)dialogView.findViewById(R.id.pink);

		// obj and dialog are final so the click listeners can capture them. Closing the dialog
		// without a choice leaves obj unchanged.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(dialogView);
		dialog.setTitle(R.string.dialog_select_color);

		// Background and tag must change together, because the tag is what save and preview read.
		white.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.white); obj.setTag(R.color.white); dialog.dismiss(); } });
		black.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.black); obj.setTag(R.color.black); dialog.dismiss(); } });
		red.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.red); obj.setTag(R.color.red); dialog.dismiss(); } });
		blue.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.blue); obj.setTag(R.color.blue); dialog.dismiss(); } });
		green.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.green); obj.setTag(R.color.green); dialog.dismiss(); } });
		yellow.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.yellow); obj.setTag(R.color.yellow); dialog.dismiss(); } });
		orange.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.orange); obj.setTag(R.color.orange); dialog.dismiss(); } });
		fuchsia.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.fuchsia); obj.setTag(R.color.fuchsia); dialog.dismiss(); } });
		maroon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.maroon); obj.setTag(R.color.maroon); dialog.dismiss(); } });
		cyan.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.cyan); obj.setTag(R.color.cyan); dialog.dismiss(); } });
		purple.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.purple); obj.setTag(R.color.purple); dialog.dismiss(); } });
		pink.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { obj.setBackgroundResource(R.color.pink); obj.setTag(R.color.pink); dialog.dismiss(); } });

		dialog.show();
	}

	/**
	 * The getters return the fields, which reflect the last load or setter call, not the unsaved
	 * widget state.
	 */
	public int getFONT() { return FONT; }

	public int getSPEEDVisual() { return SPEED_VISUAL; }

	/**
	 * Functional speed is never set directly. It is always VALUE_CONVERTOR_SPEED minus the visual
	 * speed, as derived in setSPEED.
	 */
	public int getSPEEDFuncional() { return SPEED_FUNCIONAL; }

	public int getFontSize() { return FONT_SIZE; }

	public int getBackColor() { return BACK_COLOR; }

	public int getColorFont() { return COLOR_FONT; }

	public int getCOUNTDOWN() { return COUNTDOWN; }

	public int getLineSpace() { return LINE_SPACE; }

	public int getRecordStyle() { return RECORD_STYLE; }

	public int getVideoQuality() { return VIDEO_QUALITY; }

	public boolean isMIRROR() { return MIRROR; }

	public boolean isAUTOSTART() { return AUTOSTART; }

	public boolean isUPSIDEDOWN() { return UPSIDEDOWN; }

	/**
	 * Each setter updates its field first and persists only when commit is true. With commit false
	 * it returns false even though the field changed, so false alone does not mean a failed write.
	 */
	public boolean setUPSIDEDOWN(boolean UPSIDEDOWN, boolean commit) {
		this.UPSIDEDOWN = UPSIDEDOWN;
		if(commit)	return editorConfiguracion(SETTINGS_UPSIDEDOWN, UPSIDEDOWN);
		else		return false;
	}

	public boolean setAUTOSTART(boolean AUTOSTART, boolean commit) {
		this.AUTOSTART = AUTOSTART;
		if(commit)	return editorConfiguracion(SETTINGS_AUTOSTART, AUTOSTART);
		else		return false;
	}

	/**
	 * The value is stored as given, with no range check. onCreate shows it as seek bar progress
	 * value minus one.
	 */
	public boolean setLineSpace(int lineSpace, boolean commit) {
		LINE_SPACE = lineSpace;
		if(commit)	return editorConfiguracion(SETTINGS_LINE_SPACE, LINE_SPACE);
		else		return false;
	}

	public boolean setMIRROR(boolean MIRROR, boolean commit) {
		this.MIRROR = MIRROR;
		if(commit)	return editorConfiguracion(SETTINGS_MIRROR, MIRROR);
		else		return false;
	}

	public boolean setCOUNTDOWN(int COUNTDOWN, boolean commit) {
		this.COUNTDOWN = COUNTDOWN;
		if(commit)	return editorConfiguracion(SETTINGS_COUNTDOWN, COUNTDOWN);
		else		return false;
	}

	/**
	 * colorFont is a color resource id such as R.color.red, taken from the button tag, not an ARGB
	 * color.
	 */
	public boolean setColorFont(int colorFont, boolean commit) {
		COLOR_FONT = colorFont;
		if(commit)	return editorConfiguracion(SETTINGS_COLOR_FONT, COLOR_FONT);
		else		return false;
	}

	public boolean setBackColor(int backColor, boolean commit) {
		BACK_COLOR = backColor;
		if(commit)	return editorConfiguracion(SETTINGS_BACK_COLOR, BACK_COLOR);
		else		return false;
	}

	public boolean setFontSize(int fontSize, boolean commit) {
		FONT_SIZE = fontSize;
		if(commit)	return editorConfiguracion(SETTINGS_FONT_SIZE, FONT_SIZE);
		else		return false;
	}

	public boolean setFONT(int FONT, boolean commit) {
		this.FONT = FONT;
		if(commit)	return editorConfiguracion(SETTINGS_FONT, FONT);
		else		return false;
	}

	/**
	 * Stores both forms of speed: visual 3 gives functional 11 - 3 = 8. With commit true, the
	 * functional key is written only if the visual write succeeded, because && short-circuits.
	 */
	public boolean setSPEED(int SPEED, boolean commit) {
		SPEED_FUNCIONAL = VALUE_CONVERTOR_SPEED - SPEED;
		SPEED_VISUAL = SPEED;
		if(commit)	return ( editorConfiguracion(SETTINGS_SPEED_VISUAL, SPEED) && editorConfiguracion(SETTINGS_SPEED_FUNCIONAL, SPEED_FUNCIONAL) );
		else		return false;
	}

	/**
	 * STYLE is a radio button id and is stored as it is.
	 */
	public boolean setRecordStyle(int STYLE, boolean commit) {
		RECORD_STYLE = STYLE;
		if(commit)	return editorConfiguracion(SETTINGS_RECORD_STYLE, STYLE);
		else		return false;
	}

	public boolean setVideoQuality(int QUALITY, boolean commit) {
		VIDEO_QUALITY = QUALITY;
		if(commit)	return editorConfiguracion(SETTINGS_VIDEO_QUALITY, QUALITY);
		else		return false;
	}


	/**
	 * Each call opens its own editor and commits synchronously, returning whether the write
	 * reached storage. The setters pass this value straight back to salvarConfiguracion.
	 */
	public boolean editorConfiguracion(String nombreDato, int valor) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(nombreDato, valor);
		return editor.commit();
	}

	/**
	 * Boolean counterpart of the int overload. Java picks the overload from the argument type, so
	 * the flag setters land here.
	 */
	public boolean editorConfiguracion(String nombreDato, boolean valor) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(nombreDato, valor);
		return editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// release the billing client bound by this activity
		billing.dispose();
	}
}
