/*
 * Supplies album art for a track path as an InputStream, in the form a Glide data fetcher expects.
 * It first asks MediaMetadataRetriever for an embedded picture, then looks for cover.jpg,
 * album.jpg or folder.jpg beside the track, and otherwise fails with NoCoverException. The file
 * stream it opens is kept so cleanup can close it.
 */
package app.albumart;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;

import android.media.MediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AlbumArtFetcher implements DataFetcher {
    private final PathKey key;
    private FileInputStream currentStream;
    /**
     * The names are checked in this order, and the first existing file wins.
     */
    private static final String[] coverFileNames = {"cover.jpg", "album.jpg", "folder.jpg"};

    public AlbumArtFetcher(PathKey key) {
        this.key = key;
    }

    private InputStream findCoverFile(String trackPath) {
        try {
            File folder = new File(trackPath).getParentFile();
            for (String name : coverFileNames) {
                File coverFile = new File(folder, name);
                // A name that exists as a directory also passes exists; opening it then throws,
                // which ends the search with null.
                if (coverFile.exists()) {
                    currentStream = new FileInputStream(coverFile);
                    return currentStream;
                }
            }
        } catch (Exception e) {
            // Ignore and fall through
        }
        return null;
    }

    @Override
    public void cleanup() {
        // Only a cover file stream needs closing; the embedded art stream is backed by a byte
        // array.
        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public InputStream loadData(Priority options) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(key.path);
                byte[] art = retriever.getEmbeddedPicture();
                // The embedded bytes are wrapped directly, so releasing the retriever afterwards
                // does not affect the stream.
                if (art != null) {
                    return new ByteArrayInputStream(art);
                }

                InputStream fallback = findCoverFile(key.path);
                if (fallback != null) {
                    return fallback;
                }

                throw new NoCoverException();
            } catch (Exception e) {
                throw e;
            } finally {
                // Runs on every path, including returns, so the retriever is released whether or
                // not art was found.
                retriever.release();
            }
        } catch (Throwable t) {
            // NoCoverException is checked and loadData declares no checked exceptions, so
            // sneakyThrow rethrows it unchanged past the compiler.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String getId() {
        // Serves as the cache identity of the fetched data; String.valueOf turns a null path into
        // "null" instead of throwing.
        return String.valueOf(key.path);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable is thrown as it
        // is; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
