/*
 * Downloads each source URL into the folder as hosts_i.txt, where i is the source's index, and
 * returns how many lists arrived. Each list is first written to a hosts_i.txt.part file and only
 * renamed into place once it is complete. Any failure for one source is caught, so the loop moves
 * on to the next source.
 */
package adblock;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each ad-block host list into the folder (list i becomes hosts_i.txt) and gives the
 * number of lists that arrived.
 */
public class AdBlockLoader extends AsyncTaskLoader<Integer> {
    private final String[] sources;
    private final File folder;

    public AdBlockLoader(Context context, String[] sources, File folder) {
        super(context);
        this.sources = sources;
        this.folder = folder;
    }

    @Override
    protected void onStartLoading() {
        // Each start of the loader runs a fresh download, because no earlier result is kept and
        // handed back.
        forceLoad();
    }

    @Override
    public Integer loadInBackground() {
        int loaded = 0;
        // A null folder or null sources gives 0 without any network access.
        if (folder == null || sources == null) return loaded;
        if (!folder.exists()) folder.mkdirs();
        for (int i = 0; i < sources.length; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(sources[i]).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Writing to the part file means a broken download never touches hosts_i.txt; for
                // example, source 2 fills hosts_2.txt.part, which then becomes hosts_2.txt.
                File part = new File(folder, "hosts_" + i + ".txt.part");
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // The partial file is removed before rethrowing, so the outer catch sees the
                    // failure and the count is not raised.
                    part.delete();
                    throw e;
                }
                // A failed rename is turned into an exception so this list is not counted as
                // arrived.
                if (!part.renameTo(new File(folder, "hosts_" + i + ".txt"))) {
                    throw new IOException("rename failed");
                }
                loaded++;
            } catch (Exception ignored) {
                // the list keeps its previous copy
            } finally {
                // Runs for every source, whether it succeeded or failed.
                if (connection != null) connection.disconnect();
            }
        }
        return loaded;
    }
}
