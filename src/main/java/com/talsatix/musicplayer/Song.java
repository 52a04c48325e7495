/*
 * Holds a track's media-store id, title and album for playback lists, plus a path that starts
 * empty and changes only through setPath.
 */
package com.talsatix.musicplayer;

/**
 * Keeps only id, title, album and path. The artist and duration arguments are ignored.
 */
public class Song {

    private long id;
    private String title;
    private String album;
    private String path = "";

    public Song(long songID, String songTitle, String songArtist, String songAlbum, String songDuration) {
        id = songID;
        title = songTitle;
        album = songAlbum;
    }

    /**
     * This form leaves id at 0.
     */
    public Song(String songTitle, String songArtist, String songAlbum, String songDuration) {

        title = songTitle;
        album = songAlbum;
    }
    public String getAlbum()
    {
        return album;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
