package c.a.a.d;

import org.jaudiotagger.tag.images.AndroidArtwork;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;

/**
 * Stand-in: the tag library's artwork under its obfuscated name (jaudiotagger's artwork). A blank
 * MIME type is read from the image's bytes.
 */
public class b_2 extends AndroidArtwork {

    public b_2(byte[] data, String mimeType, String description, int pictureType) {
        setBinaryData(data);
        setMimeType(mimeType.isEmpty() ? ImageFormats.getMimeTypeForBinarySignature(data) : mimeType);
        setDescription(description);
        setPictureType(pictureType);
    }
}
