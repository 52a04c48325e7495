package c.a.a.d;

import org.jaudiotagger.audio.AudioFile;

/**
 * Stand-in: an audio file read by the tag library, under its obfuscated name (jaudiotagger's
 * AudioFile).
 */
public class d {
    public final AudioFile file;

    public d(AudioFile file) {
        this.file = file;
    }

    /** The file's tag, created when it has none. */
    public c_2 a() {
        return new c_2(file.getTagOrCreateAndSetDefault());
    }
}
