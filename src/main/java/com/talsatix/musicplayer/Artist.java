/*
 * Holds an artist's name and album count, plus a class-wide list set by the loader so callers can
 * look up a name by list position.
 */
package com.talsatix.musicplayer;

import java.util.ArrayList;

public class Artist {
    
    public Artist(String name, int albumCount){
        this.name = name;
        this.albumCount = albumCount;
    }
    
    /**
     * Returns the count as text, for example 3 becomes "3", ready to append to a label.
     */
    public String getAlbumCount(){
        return String.valueOf(albumCount);
    }
    
    public String getName(){
        return name;
    }
    
    public static void setArtists(ArrayList<Artist> artistList){
        artists = artistList;
    }
    
    /**
     * Needs setArtists to have run first and index to be in range; otherwise this throws.
     */
    public static String getArtistName(int index){
        return artists.get(index).getName();
    }
    
    private String name;
    private int albumCount;
    private static ArrayList<Artist> artists;
}
