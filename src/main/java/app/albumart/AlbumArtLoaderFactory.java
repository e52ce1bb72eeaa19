package app.albumart;

import X0.l_2;
import X0.m_2;

import android.content.Context;

public class AlbumArtLoaderFactory implements l_2 {

    @Override
    public R0.c_2 a(Object model, int width, int height) {
        // The model is cast unchecked, so anything but a PathKey throws ClassCastException; width
        // and height are unused.
        return buildFetcher((PathKey) model, width, height);
    }

    public R0.c_2 buildFetcher(PathKey model, int width, int height) {
        return new AlbumArtFetcher(model);
    }

    public static class Factory implements m_2 {

        @Override
        public void a() {
            // nothing to release
        }

        @Override
        public l_2 b(Context context, X0.c_2 options) {
            return new AlbumArtLoaderFactory();
        }
    }
}
