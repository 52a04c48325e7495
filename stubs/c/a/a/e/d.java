package c.a.a.e;

import org.jaudiotagger.audio.AudioFileIO;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in: the tag library's file reader and writer under its obfuscated name, handing on to
 * jaudiotagger's AudioFileIO.
 */
public class d {

    /** Reads an audio file and its tag. */
    public c.a.a.d.d a(File file) throws IOException {
        try {
            return new c.a.a.d.d(AudioFileIO.read(file));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Writes the tag into the file it was read from. */
    public void a(File file, c.a.a.d.d audio, c.a.a.d.c_2 tag) throws Exception {
        audio.file.setTag(tag.tag);
        audio.file.setFile(file);
        AudioFileIO.write(audio.file);
    }
}
