/*
 * Walks every tab of the main screen's pager and prints each tab's title. It then prints either
 * the empty page's section label or one line per visible row with that row's three texts.
 */
package com.zalsanor.autoqprompter.main;

import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsanor.autoqprompter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the README's start command. Starts the launcher as the device would and prints what
 * its screen shows, tab by tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher {

    @Test
    public void show() {
        // Storage is marked mounted before the activity starts, as in the tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selecting the page and idling the looper lets its fragment's view and list be built
            // before getFragmentActual is read.
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            View page = activity.getFragmentActual().getView();
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
            // When the list has no rows, the page's section_label is printed instead.
            if (list.getChildCount() == 0) {
                System.out.println("  " + ((TextView) page.findViewById(R.id.section_label)).getText());
            }
            // Only rows laid out as children are printed, so a long list shows just the rows that
            // fit.
            for (int r = 0; r < list.getChildCount(); r++) {
                View row = list.getChildAt(r);
                System.out.println("  " + ((TextView) row.findViewById(R.id.text1)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.text2)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.text3)).getText());
            }
        }
    }
}
