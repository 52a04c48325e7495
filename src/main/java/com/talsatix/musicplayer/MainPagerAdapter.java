package com.talsatix.musicplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.p;

import com.talsatix.musicplayer.search.ArtistAlbumsFragment;
import com.talsatix.musicplayer.search.ArtistSongsFragment;

public class MainPagerAdapter extends p {
    
    public MainPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment c(int i) {
        if(i == 0)
            return new ArtistAlbumsFragment();
        else return new ArtistSongsFragment();
    }

    @Override
    public int a() {
        return 2;
    }
}
