/*
 * Application subclass that stores a process-wide reference to itself and holds constants shared
 * by the app's components: folder names, type codes and extensions, intent extra keys and option
 * values, request codes, default name prefixes, a sample text and a filter for file-name input.
 * mInstance is only set in onCreate, so getInstance returns null before the Application has been
 * created. MODO_EDITOR and TAB_ACTUAL are the only mutable statics, and they act as global state
 * read and written from anywhere.
 */
package com.zalsanor.autoqprompter.main;

import android.app.Application;
import android.text.InputFilter;
import android.text.Spanned;

import java.io.File;

public class AutoQApp extends Application
{
    private static AutoQApp mInstance;

    /**
     * Not final, so any component can change these values and the last write wins for the whole
     * process.
     */
    public static int MODO_EDITOR = 0;
    public static int TAB_ACTUAL = 0;

    public final static String DIRECTORIO_APP = "AutoQ";
    /**
     * These are relative to storage. With "/" as separator, DIRECTORIO_SDCARD +
     * DIRECTORIO_DOCUMENTOS gives "/sdcard/AutoQ/Documents".
     */
    public final static String DIRECTORIO_DOCUMENTOS = DIRECTORIO_APP + File.separator + "Documents";
    public final static String DIRECTORIO_VIDEOS = DIRECTORIO_APP + File.separator + "Videos";
    public final static String DIRECTORIO_AUDIO = DIRECTORIO_APP + File.separator + "Audios";

    /**
     * Has a trailing separator so a relative folder such as DIRECTORIO_VIDEOS can be appended
     * directly.
     */
    public final static String DIRECTORIO_SDCARD = File.separator + "sdcard" + File.separator;

    /**
     * getFileExtension maps these type codes to the extensions below.
     */
    public final static int TIPO_TEXTO = 0;
    public final static int TIPO_VIDEO = 1;
    public final static int TIPO_AUDIO = 2;

    public final static int REQUEST_CODE = 0;
    public final static String EXTENSION_TEXTO = ".txt";
    public final static String EXTENSION_VIDEO = ".mp4";
    public final static String EXTENSION_AUDIO = ".mp4";

    public final static int MODO_CREAR_DOCUMENTO = 0;
    public final static int MODO_EDICION = 1;

    public final static int OPCION_EDITAR = 1;
    public final static int OPCION_ARCHIVO_EXTERNO = 2;
    /**
     * Values sent under PARAM_OPCION. AutoQ sends 2 for a file path and 3 for attachment text.
     */
    public final static int OPCION_EMAIL_ATTACHMENT = 3;

    /**
     * Intent extra keys. The sender and the receiver must use the same constant for a value to
     * arrive.
     */
    public final static String PARAM_TAB_ACTUAL = "tab_actual";
    public final static String PARAM_MODO_EDITOR = "modo_editor";
    public final static String PARAM_OPCION = "opcion";
    public final static String PARAM_SHOW = "mostrar_objeto";
    public final static String PARAM_LISTA_ARCHIVO = "lista_archivos";
    public final static String PARAM_PATH_ARCHIVO = "ruta_externa";
    public final static String PARAM_SCROLL_POSITION = "scroll_position";
    public final static String PARAM_CONFIGURACION = "configuracion";

    public final static String PARAM_CONTENIDO = "contenido";
    public final static String PARAM_CONTENIDO_ORIGINAL = "contenido_original";
    public final static String PARAM_NOMBRE_ARCHIVO = "nombre_archivo";
    public final static String PARAM_SALIDA_EDITOR = "salida_editor";

    public final static String PARAM_ARRAY_INT = "int_array";
    public final static String PARAM_EXTERNAL_FILE = "archivo_externo";
    public final static String ACTION_EXTERNAL_FILE = "external_file";

    /**
     * Prefixes for default document names, one per type code.
     */
    public final static String STR_TEXTO_DEF_NAME = "TXT_";
    public final static String STR_VIDEO_DEF_NAME = "VID_";
    public final static String STR_AUDIO_DEF_NAME = "AUD_";

    public final static int REQUEST_TEXT_EDITOR = 0;
    public final static int REQUEST_FILE_BROWSER = 1;
    public final static int REQUEST_CONFIGURACION = 2;
    public final static int REQUEST_VIDEO_PLAYER = 3;

    /**
     * Sample multi-paragraph script text.
     */
    public final static String TEXTO_PREVIEW = "The History of the Telepromter.\n\nThe TelePrompTer Corporation was founded in the 1950s by Fred Barton, Jr., Hubert Schlafly and Irving Berlin Kahn. Barton was an actor who suggested the concept of the teleprompter as a means of assisting television performers who had to memorize large amounts of material in a short time. Schlafly built the first teleprompter in 1950. It was simply a mechanical device, operated by a hidden technician, located near the camera. The script, in inch-high letters, was printed by a special electric typewriter on a paper scroll, which was advanced as the performer read, and the machines rented for the considerable sum of $30 hourly at the time. In 1952, former President Herbert Hoover used a Schlafly-designed speech teleprompter to address the Republican National Convention in Chicago. Mechanical prompters were still being used as late as 1992, as was the case with The Tonight Show Starring Johnny Carson.\n\nDwight Eisenhower was the first U.S. president to make use of a teleprompter, in the 1952 presidential campaign.\n\nJess Oppenheimer, who created \"I Love Lucy\" and served for its first five years as its producer and head writer, developed the first \"in-the-lens\" prompter and was awarded U.S. patents for its creation. This system uses a mirror to reflect a script onto a piece of glass placed in front of the camera lens, thus allowing the reader to look directly into the camera. First used by Lucille Ball and Desi Arnaz in 1953 to read commercials on-camera, it soon became a staple of television news and is the primary system used with prompters today.\n\nThe first personal computer-based teleprompter, Compu=Prompt appeared in 1982. It was invented and marketed by Courtney M. Goodin and Laurence B. Abrams in Los Angeles, California. The custom software and specially-redesigned camera hardware ran on the Atari 800 Personal Computer, which featured smooth hardware-assisted scrolling. Their company later became ProPrompt, Inc., which is still providing teleprompting services over 32 years later. Other paper-based teleprompting companies Electronic Script Prompting, QTV and Telescript followed suit and developed their own software several years later, when computers with enough graphics power to provide the smooth scrolling text became available. In January 2010 Compu=Prompt received a Technology and Engineering Emmy Award for \"Pioneering Development in Electronic Prompting\".\n\nReference: https://en.wikipedia.org/wiki/Teleprompter#History";

    // Rejects input that matches a character not allowed in file names
    public static InputFilter inputFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            String filtro = "[]/\\:*\u00bf?\"<>|\n";

            // Each character of the input is checked, so a typed '/' is dropped and a pasted "a/b"
            // becomes "ab". Returning null accepts the input unchanged.
            StringBuilder permitido = new StringBuilder();
            // With a null source the loop never runs, so permitido stays empty and any non-empty
            // range is replaced by "".
            for(int i = start; source != null && i < end; i++)
            {
                if(filtro.indexOf(source.charAt(i)) < 0)
                {
                    permitido.append(source.charAt(i));
                }
            }

            // Equal lengths mean nothing was removed. Returning null then lets the framework keep
            // the original input and its spans. Otherwise the returned string replaces
            // source[start, end).
            return permitido.length() == end - start ? null : permitido.toString();
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Until this runs, getInstance returns null.
        mInstance = this;
    }

    public static synchronized AutoQApp getInstance()
    {
        return mInstance;
    }

    /**
     * Returns "" for any code other than the three type constants. Video and audio both give
     * ".mp4".
     */
    public static String getFileExtension(int tipo)
    {
        String extension = "";

        switch(tipo)
        {
            case TIPO_TEXTO:
                extension = EXTENSION_TEXTO;
                break;
            case TIPO_VIDEO:
                extension = EXTENSION_VIDEO;
                break;
            case TIPO_AUDIO:
                extension = EXTENSION_AUDIO;
                break;
        }

        return extension;
    }
}
