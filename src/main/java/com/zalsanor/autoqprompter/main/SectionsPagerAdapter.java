/*
 * Supplies the three pages of the main pager, one per file type. For each page it lists that
 * type's folder, strips the extension from every name, sorts the names ignoring case, and builds a
 * PlaceholderFragment from those names, a label string and the page position. Page titles come
 * from string resources keyed by the same positions.
 */
package com.zalsanor.autoqprompter.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.archivos.audio.GestionAudio;
import com.zalsanor.autoqprompter.archivos.texto.GestionTexto;
import com.zalsanor.autoqprompter.archivos.video.GestionVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SectionsPagerAdapter extends FragmentPagerAdapter
{
    Context mContext;
    FragmentManager fragmentManager;

    public SectionsPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        fragmentManager = fm;
        mContext = context;
    }

    /**
     * An unknown position falls through with label id 0 and an empty list. A null or empty folder
     * listing also leaves the list empty.
     */
    @Override
    public Fragment getItem(int position)
    {
        File[] files;
        int sectionString = 0;
        ArrayList<String> document = new ArrayList<>();

        // The AutoQApp type constants double as page positions, so each fragment's tab index
        // equals its position.
        switch (position)
        {
            case AutoQApp.TIPO_TEXTO:
                sectionString = R.string.notice_texto;
                files = GestionTexto.getArchivos();
                if (files != null && files.length > 0)
                    for (File x : files)
                        document.add(x.getName().replace(".txt", ""));
                break;
            case AutoQApp.TIPO_VIDEO:
                sectionString =R.string.notice_video;
                files = GestionVideo.getArchivos();
                if (files != null && files.length > 0)
                    for (File x: files)
                        document.add(x.getName().replace(".mp4", ""));
                break;
            case AutoQApp.TIPO_AUDIO:
                sectionString = R.string.notice_voice;
                files = GestionAudio.getArchivos();
                if (files != null && files.length > 0)
                    for (File x: files)
                        document.add(x.getName().replace(".mp4", ""));
                break;
        }
        Collections.sort(document, String.CASE_INSENSITIVE_ORDER);
        return PlaceholderFragment.newInstance(sectionString, position, document);
    }

    @Override
    public int getCount()
    {
        // Show 3 total pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case AutoQApp.TIPO_TEXTO:
                return mContext.getString(R.string.str_document);
            case AutoQApp.TIPO_VIDEO:
                return mContext.getString(R.string.str_video);
            case AutoQApp.TIPO_AUDIO:
                return mContext.getString(R.string.str_voice);
        }
        // Positions outside the three types get no title.
        return null;
    }
}
