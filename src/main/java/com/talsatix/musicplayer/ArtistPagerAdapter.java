/*
 * Supplies the artist screen's two pager pages: index 0 gets a new albums fragment, any other
 * index a new songs fragment, and the count stays at two.
 */
package com.talsatix.musicplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talsatix.musicplayer.search.ArtistAlbumsFragment;
import com.talsatix.musicplayer.search.ArtistSongsFragment;

public class ArtistPagerAdapter extends FragmentPagerAdapter {
    
    public ArtistPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if(i == 0)
            return new ArtistAlbumsFragment();
        else return new ArtistSongsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
