/*
 * Checks the home screen's tabs as the pager adapter titles them. With the served config, search
 * and help join the three base pages; without a config, only the three base pages remain.
 * ConfigRulesTest reuses titles.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.talsatix.musicplayer.Activities.HomeActivity;
import com.supaslia.free.mp3.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Titles come from the adapter rather than from views, so every page is listed even before it
     * is created.
     */
    static List<String> titles(HomeActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(adapter.getPageTitle(i).toString());
        return titles;
    }

    @Test
    public void startsWithTheConfigsPages() throws Exception {
        Host.useServer();
        Host.setUp(new File("sample/music"));
        HomeActivity activity = Host.start().get();
        assertEquals(List.of("Search", "Albums", "Artists", "Folders", "Help"), titles(activity));
    }

    @Test
    public void startsWithThreePagesWithoutAConfig() throws Exception {
        // The config URL points where no config is served, so the app starts with its defaults.
        System.setProperty("musicplayer.configUrl", "http://localhost:9/config.json");
        Host.setUp(new File("sample/music"));
        HomeActivity activity = Host.start().get();
        assertEquals(List.of("Albums", "Artists", "Folders"), titles(activity));
    }
}
