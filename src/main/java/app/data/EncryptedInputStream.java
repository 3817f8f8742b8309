/*
 * FilterInputStream's own read(byte[]) calls the three-argument read, so every read through this
 * class throws. skip, available and close still go to the wrapped stream, so closing this stream
 * closes the asset too.
 */
package app.data;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The encrypted data packs (data/datac.dat, data/datat.dat) are the product's own protected data:
 * this build decodes none of them, so a read through this stream refuses with an IOException and the
 * callers show what they show when the data is missing.
 */
public class EncryptedInputStream extends FilterInputStream {

    public EncryptedInputStream(byte[] key, InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        throw new IOException("encrypted data pack is not readable in this build");
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        throw new IOException("encrypted data pack is not readable in this build");
    }
}
