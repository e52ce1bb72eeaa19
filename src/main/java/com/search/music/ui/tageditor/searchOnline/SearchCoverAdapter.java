/*
 * RecyclerView adapter that shows cover image URLs as square thumbnails loaded with Glide and
 * reports a tapped URL to a single listener. setCovers replaces the list and clearCovers empties
 * it, and each is followed by a full refresh. onBindViewHolder delegates to bindCover, and
 * onCreateViewHolder inflates item_search_cover and binds its ImageView.
 */
package com.search.music.ui.tageditor.searchOnline;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ads.MusicUtils;
import ads.ClickListener;
import ads.TimeFormat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.BaseApplication;
import com.search.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchCoverAdapter extends RecyclerView.Adapter {

    private final List covers;
    private final HashMap requestCache;
    /**
     * One third of the screen width in pixels, used as both thumbnail width and height. A 1080 px
     * screen gives 360 px squares.
     */
    private final int thumbnailSize;

    private OnCoverSelectedListener clickListener;

    public SearchCoverAdapter() {
        covers = new ArrayList();
        requestCache = new HashMap();

        thumbnailSize = TimeFormat.getScreenWidth(BaseApplication.context) / 3;
    }

    public void clearCovers() {
        covers.clear();
        requestCache.clear();

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCover((SearchCoverAdapter.ViewHolder) viewHolder, position);
    }

    public void bindCover(SearchCoverAdapter.ViewHolder holder, int position) {
        // Skips binding when the list is empty. An empty or null URL leaves the holder's image and
        // click listener untouched.
        if (!MusicUtils.isCollectionEmpty(covers)) {
            final String url = (String) covers.get(position);

            if (!TextUtils.isEmpty(url)) {
                try {
                    Glide.with(holder.itemView.getContext().getApplicationContext()).load(url)
                            .placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_error).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(thumbnailSize, thumbnailSize).centerCrop()
                            .into(holder.ivPhoto);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.itemView.setOnClickListener(new ClickListener() {

                    @Override
                    public void onClicked(View view) {
                        // The listener is read at click time, so a listener set after binding
                        // still receives the URL.
                        if (clickListener != null) {
                            clickListener.onCoverSelected(url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public SearchCoverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_cover, parent, false);
        return new SearchCoverAdapter.ViewHolder(view);
    }

    public void setCovers(List covers) {
        this.covers.clear();
        // Copies the items into the adapter's own list, so later changes to the caller's list have
        // no effect until the next setCovers.
        this.covers.addAll(covers);
        notifyDataSetChanged();
    }

    public void setClickListener(OnCoverSelectedListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return covers.size();
    }

    public interface OnCoverSelectedListener {
        void onCoverSelected(String url);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_photo)
        ImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
