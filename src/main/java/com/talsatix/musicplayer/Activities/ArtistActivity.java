package com.talsatix.musicplayer.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.talsatix.musicplayer.ArtistPagerAdapter;
import com.supaslia.free.mp3.music.player.R;

/**
 * Shows the albums and the songs of the artist named under "Artist" in its intent, as two pages.
 */
public class ArtistActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        pager.setAdapter(new ArtistPagerAdapter(getSupportFragmentManager()));
    }
}
