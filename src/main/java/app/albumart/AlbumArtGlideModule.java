package app.albumart;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide reads this module from the manifest's meta-data. It lets song covers be loaded by
 * PathKey through AlbumArtLoaderFactory.
 */
public class AlbumArtGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(PathKey.class, InputStream.class, new AlbumArtLoaderFactory.Factory());
    }
}
