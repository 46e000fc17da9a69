package com.zalsanor.autoqprompter.main;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void startShowsThreeTabsAndTheScripts() throws Exception {
        FileWriter w = new FileWriter(new File(GestionTexto.getPath(), "guion.txt"));
        w.write("hola");
        w.close();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Documents", tabs.getTabAt(0).getText().toString());
        assertEquals("Voice", tabs.getTabAt(2).getText().toString());
        RecyclerView list = (RecyclerView) activity.getFragmentActual().getView().findViewById(R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        assertEquals("guion", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }
}
