/*
 * Connects PathKey models to AlbumArtFetcher for Glide: the nested Factory builds a loader, and
 * the loader creates one fetcher per request.
 */
package app.albumart;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import android.content.Context;

public class AlbumArtLoaderFactory implements ModelLoader {

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        return buildFetcher((PathKey) model, width, height);
    }

    /**
     * Width and height do not affect the fetcher, which returns the art at its stored size.
     */
    public DataFetcher buildFetcher(PathKey model, int width, int height) {
        return new AlbumArtFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory {

        @Override
        public void teardown() {
            // nothing to release
        }

        @Override
        public ModelLoader build(Context context, GenericLoaderFactory options) {
            return new AlbumArtLoaderFactory();
        }
    }
}
