/*
 * Builds Glide requests for song artwork from a custom cover file, the audio file path, or the
 * MediaStore album art URI. Each request is signed with a last-modified time so the cached image
 * is replaced when the source file changes. ThumbnailBuilder collects the song, size, placeholder
 * and flags, and then either produces a drawable request itself or passes them to a
 * ThumbnailLoader for a bitmap request. Both mark a song with no cover and queue it for an update.
 */
package app.image;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

import ads.MusicUtils;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.Bitmap;
import android.net.Uri;

import app.albumart.NoCoverException;
import app.albumart.PathKey;

import app.graphics.AlbumArtUtils;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.utility.DebugLog;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.signature.MediaStoreSignature;

public abstract class SongImageLoader {
  public static final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.SOURCE;

  /**
   * Picks a last-modified time: the stored custom-photo time, or the cover file's time if that is
   * 0, for custom photos; otherwise the song's dateModified, or the audio file's time if that is
   * 0.
   */
  public static Key buildSignature(Song song) {
    long lastModified = 0;
    try {
      if (song.getCphoto()) {
        lastModified = song.getCustomPhotoLastModified();
        if (lastModified == 0) {
          String path = MusicUtils.getSongCoverPath(song.getCursorId(), song.getId(), song.getPhotoName());
          lastModified = MusicUtils.getFileLastModified(path);
        }
      } else {
        if (song.dateModified == 0) {
          lastModified = MusicUtils.getFileLastModified(song.getData());
        } else {
          lastModified = song.dateModified;
        }
      }
    } catch (Exception e) {
      DebugLog.loge(e);
    }

    // Only the time varies in this signature, since the MIME type is empty and the orientation is
    // 0, so two songs with the same time share a signature value.
    return new MediaStoreSignature("", lastModified, 0);
  }

  /**
   * With caching on, loads the custom cover path or a PathKey of the song's file; with caching
   * off, loads from the MediaStore album art URI.
   */
  public static DrawableTypeRequest buildRequest(RequestManager with, Song song, boolean useCache) {
    DrawableTypeRequest request;

    if (useCache) {
      // A null song is replaced by EMPTY_SONG, so the cached branch always has a model to load.
      if (song == null) {
        song = Song.EMPTY_SONG;
      }

      if (song.getCphoto()) {
        String path = MusicUtils.getSongCoverPath(song.getCursorId(), song.getId(), song.getPhotoName());
        request = with.load(path);
      } else {
        PathKey pathKey = new PathKey(song.data);
        request = with.load(pathKey);
      }
    } else {
      Uri uri = AlbumArtUtils.albumArtUri((int) song.albumId);
      request = with.loadFromMediaStore(uri);
    }

    return request;
  }


  public static class ThumbnailLoader {
    private final ThumbnailBuilder params;
    private int size;

    public ThumbnailLoader(ThumbnailBuilder params, int size) {
      this.params = params;
      this.size = size;
    }

    public BitmapRequestBuilder load() {
      RequestListener<Object, Bitmap> requestListener = new RequestListener<Object, Bitmap>() {

        @Override
        public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
          // A missing cover marks the song with setFnc(1) and queues it for an update unless it
          // came from the restore queue.
          if (e instanceof NoCoverException) {
            params.song.setFnc(1);
            if (!params.song.isFromRestoreQueue) {
              MusicPlayer.queueForUpdate(params.song);
            }

            // Returning true tells Glide the failure is handled, so the target is not told of it;
            // with retry set, it returns false and Glide reports the failure to the target.
            return !params.retry;
          }
          return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
          return false;
        }
      };

      // Decodes to a bitmap, caches the resized result on disk, and centre-crops to a size-by-size
      // square, with the signature tying the cache entry to the file's time.
      BitmapRequestBuilder request = SongImageLoader.buildRequest(params.requestManager, params.song, params.useCache)
          .asBitmap()
          .diskCacheStrategy(DiskCacheStrategy.RESULT)
          .override(size, size)
          .centerCrop()
          .listener(requestListener)
          .placeholder(params.placeholderRes)
          .signature(buildSignature(params.song));

      return request;
    }
  }

  /**
   * Fields are package-private so that ThumbnailLoader can read them directly.
   */
  public static class ThumbnailBuilder {
    final RequestManager requestManager;
    final Song song;
    int size;
    boolean retry = false;
    boolean useCache = true;
    int placeholderRes = R.drawable.ic_default_albumart;

    private ThumbnailBuilder(RequestManager requestManager, Song song, int size) {
      this.requestManager = requestManager;
      this.song = song;
      this.size = size;
    }

    private ThumbnailBuilder(RequestManager requestManager, Song song, int size, int placeholderRes) {
      this.requestManager = requestManager;
      this.song = song;
      this.size = size;

      // A placeholder of 0 keeps the default album-art drawable.
      if (placeholderRes != 0) {
        this.placeholderRes = placeholderRes;
      }
    }

    private ThumbnailBuilder(RequestManager requestManager, Song song, int size, boolean retry) {
      this.requestManager = requestManager;
      this.song = song;
      this.size = size;
      this.retry = retry;
    }

    public static ThumbnailBuilder create(RequestManager requestManager, Song song, int size) {
      return new ThumbnailBuilder(requestManager, song, size);
    }

    public static ThumbnailBuilder createSized(RequestManager requestManager, Song song, int size, int placeholder) {
      return new ThumbnailBuilder(requestManager, song, size, placeholder);
    }

    public static ThumbnailBuilder createWithFlag(RequestManager requestManager, Song song, int size, boolean retry) {
      return new ThumbnailBuilder(requestManager, song, size, retry);
    }

    /**
     * The loader shares this builder, so later changes to its flags affect requests it builds
     * afterwards.
     */
    public ThumbnailLoader buildLoader() {
      return new ThumbnailLoader(this, size);
    }

    public DrawableRequestBuilder build() {
      RequestListener<Object, GlideDrawable> requestListener = new RequestListener<Object, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
          if (e instanceof NoCoverException) {
            song.setFnc(1);
            if (!song.isFromRestoreQueue) {
              MusicPlayer.queueForUpdate(song);
            }

            // Unlike ThumbnailLoader, this always treats a missing cover as handled and ignores
            // the retry flag.
            return true;
          }

          return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
          return false;
        }
      };

      DrawableRequestBuilder request = SongImageLoader.buildRequest(requestManager, song, useCache);
      if (request != null) {
        request = request.listener(requestListener)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .override(size, size)
            .centerCrop()
            .placeholder(placeholderRes)
            .signature(buildSignature(song));
      }

      return request;
    }

    /**
     * Setters return this so they can be chained, and they must be called before build() or
     * buildLoader() for the value to take effect.
     */
    public ThumbnailBuilder setUseCache(boolean useCache) {
      this.useCache = useCache;
      return this;
    }

    public ThumbnailBuilder setPlaceholder(int res) {
      placeholderRes = res;
      return this;
    }
  }
}
