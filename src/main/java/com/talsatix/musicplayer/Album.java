/*
 * Holds one album's title, artist, decoded artwork and artwork file path, plus a class-wide list
 * that a loader sets through setAlbums so callers can look up a title by list position.
 */
package com.talsatix.musicplayer;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Album {

    public Album(String title, String artist, Bitmap artwork, String path) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.artwork = artwork;
    }

    public String getTitle(){
        return title;
    }
    
    public String getArtist(){
        return artist;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public String getPath() {
        return path;
    }
    
    public static void setAlbums(ArrayList<Album> albumList){
        albums = albumList;
    }
    
    /**
     * Reads the static list, so setAlbums must have run first and index must be within that list's
     * size; otherwise this throws.
     */
    public static String getTitleAt(int index){
        return albums.get(index).getTitle();
    }

    private String title;
    private String artist;
    private Bitmap artwork;
    private String path;
    /**
     * Shared by all instances and replaced, not merged, on each setAlbums call.
     */
    private static ArrayList<Album> albums;
}
