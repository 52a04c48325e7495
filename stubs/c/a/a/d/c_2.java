package c.a.a.d;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Stand-in: the tag library's tag under its obfuscated name, setting jaudiotagger's fields.
 */
public class c_2 {
    public final Tag tag;

    c_2(Tag tag) {
        this.tag = tag;
    }

    private void set(FieldKey key, String value) throws Exception {
        tag.setField(key, value);
    }

    public void g(String title) throws Exception { set(FieldKey.TITLE, title); }

    public void a(String album) throws Exception { set(FieldKey.ALBUM, album); }

    public void b(String artist) throws Exception { set(FieldKey.ARTIST, artist); }

    public void f(String artist) throws Exception { set(FieldKey.ALBUM_ARTIST, artist); }

    public void d(String artist) throws Exception { set(FieldKey.ORIGINAL_ARTIST, artist); }

    public void e(String artist) throws Exception { set(FieldKey.ARTIST_SORT, artist); }

    public void c(String comment) throws Exception { set(FieldKey.COMMENT, comment); }

    public void h(String year) throws Exception { set(FieldKey.YEAR, year); }

    /** Sets the artwork, replacing any the tag had. */
    public void a(b_2 artwork) throws Exception {
        tag.deleteArtworkField();
        tag.setField(artwork);
    }
}
