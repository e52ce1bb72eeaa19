/*
 * Sorts background themes into five buckets and shows them in a RecyclerView as one flat sequence:
 * a custom-image section, then custom themes without images, then presets that
 * ThemeManager.isSingle accepts, then the remaining presets. The custom-image section holds the
 * themes whose image file exists and, while fewer than five exist, one leading slot for the first
 * pending theme. getItemCount, getItemViewType, getItemAt and getSectionStart each recompute this
 * layout from the bucket sizes, so a change to the ordering must be made in all four.
 * promotePending moves pending themes to the ready bucket once their files appear.
 */
package com.search.music.ui.theme.adapter;

import app.theme.BackgroundTheme;
import app.theme.CustomTheme;
import app.theme.PresetTheme;
import app.theme.ThemeManager;
import app.theme.ThemeSelector;

import ads.MusicUtils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ThemeAdapter extends RecyclerView.Adapter {
    private WeakReference recyclerRef = new WeakReference<>(null);
    /**
     * Custom themes with an image whose file MusicUtils reports present; promotePending appends to
     * this list.
     */
    private final ArrayList readyImages = new ArrayList();
    /**
     * Custom themes flagged with an image whose file is absent; only the first is shown, in the
     * extra slot at position 0.
     */
    private final ArrayList pendingImages = new ArrayList();
    private final ArrayList plainImages = new ArrayList();
    private final ArrayList specialThemes = new ArrayList();
    private final ArrayList themes = new ArrayList();
    /**
     * Handed to every holder created, which reports selection and button clicks back through it.
     */
    private final ThemeSelector listener;

    public ThemeAdapter(ThemeSelector listener, List themeList) {
        this.listener = listener;
        this.populate(themeList);
    }

    /**
     * Each theme keeps its input order within its bucket. A null entry that is not a CustomTheme
     * stops population at once, so later entries are dropped and notifyDataSetChanged is skipped.
     */
    private void populate(List themeList) {
        Iterator iterator = themeList.iterator();

        while (true) {
            while (iterator.hasNext()) {
                BackgroundTheme theme = (BackgroundTheme) iterator.next();
                if (theme instanceof CustomTheme) {
                    CustomTheme customTheme = (CustomTheme) theme;
                    if (customTheme.hasImage) {
                        if (MusicUtils.hasCustomThemeFile(customTheme.getCustomName())) {
                            this.readyImages.add(customTheme);
                        } else {
                            this.pendingImages.add(customTheme);
                        }
                    } else {
                        this.plainImages.add(customTheme);
                    }
                } else {
                    PresetTheme presetTheme = (PresetTheme) theme;
                    if (presetTheme == null) {
                        return;
                    }

                    if (ThemeManager.isSingle(presetTheme)) {
                        this.specialThemes.add(presetTheme);
                    } else {
                        this.themes.add(presetTheme);
                    }
                }
            }

            this.notifyDataSetChanged();
            break;
        }

    }

    /**
     * Maps a flat position back to its theme. With two ready images the custom section has 3
     * slots: position 0 gives pendingImages.get(0), position 2 gives readyImages.get(1), and
     * position 3 gives plainImages.get(0). With five ready images there is no extra slot, so
     * position 0 gives readyImages.get(0).
     */
    private BackgroundTheme getItemAt(int position) {
        int readyCount = this.readyImages.size();
        int customCount = readyCount;
        // with fewer than 5 ready images, position 0 holds an extra slot for a pending image
        if (readyCount < 5) {
            customCount = readyCount + 1;
        }

        if (position < customCount) {
            if (position == 0 && readyCount < 5) {
                return (BackgroundTheme) this.pendingImages.get(0);
            } else {
                ArrayList images = this.readyImages;
                BackgroundTheme item;
                if (readyCount < 5) {
                    item = (BackgroundTheme) images.get(position - 1);
                } else {
                    item = (BackgroundTheme) images.get(position);
                }

                return item;
            }
        } else if (position - customCount < this.plainImages.size()) {
            return (BackgroundTheme) this.plainImages.get(position - customCount);
        } else {
            position = position - customCount - this.plainImages.size();
            return position < this.specialThemes.size() ? (BackgroundTheme) this.specialThemes.get(position) : (BackgroundTheme) this.themes.get(position - this.specialThemes.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * Section 0 starts at 0, section 1 at the first special preset, section 2 at the first regular
     * preset, anything else gives -1. Example: two ready and three plain themes give 1 + 2 + 3 = 6
     * for section 1.
     */
    public int getSectionStart(int section) {
        int start;
        switch (section) {
            case 0:
                return 0;
            case 1:
                start = this.readyImages.size() < 5 ? 1 : 0;
                start = start + this.readyImages.size() + this.plainImages.size();
                break;
            case 2:
                start = this.readyImages.size() < 5 ? 1 : 0;
                start = start + this.readyImages.size() + this.plainImages.size() + this.specialThemes.size();
                break;
            default:
                start = -1;
        }

        return start;
    }

    /**
     * Returns the ready-image count, less one when it is exactly five, and -1 when the result is
     * zero or less. Example: 5 gives 4, 3 gives 3, 0 gives -1.
     */
    public int getHeaderCount() {
        int count = this.readyImages.size();
        count += count == 5 ? -1 : 0;
        if (count <= 0) {
            count = -1;
        }

        return count;
    }

    /**
     * The iterator's own remove lets entries leave the list mid-loop without
     * ConcurrentModificationException; promoted themes go after the existing ready ones. Once five
     * are ready, the extra pending slot drops out of every position calculation.
     */
    public void promotePending() {
        ListIterator iterator = this.pendingImages.listIterator();

        while (iterator.hasNext()) {
            CustomTheme customTheme = (CustomTheme) iterator.next();
            if (MusicUtils.hasCustomThemeFile(customTheme.getCustomName())) {
                iterator.remove();
                this.readyImages.add(customTheme);
            }
        }

        this.notifyDataSetChanged();
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(this.getItemAt(position), position);
    }

    /**
     * View type 0 builds a custom-image row, 1 an icon row, and both 2 and 3 fall to the preset
     * row.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ViewHolders$CustomImageVH(parent, this.listener);
            case 1:
                return new ViewHolders$ImageResourceVH(parent, this.listener);
            default:
                return new ViewHolders$ThemeVH(parent, this.listener);
        }
    }

    /**
     * Example: 2 ready, 3 plain, 1 special and 4 regular themes give (2 + 1) + 3 + 1 + 4 = 11;
     * pending themes beyond the first are never counted.
     */
    @Override
    public int getItemCount() {
        int readyCount = this.readyImages.size();
        int customCount = readyCount;
        if (readyCount < 5) {
            customCount = readyCount + 1;
        }

        return customCount + this.plainImages.size() + this.specialThemes.size() + this.themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        int customCount = this.readyImages.size();
        if (customCount < 5) {
            customCount++;
        }

        if (position < customCount) {
            return 0;
        }
        int offset = position - customCount;
        if (offset < this.plainImages.size()) {
            return 1;
        }
        if (offset - this.plainImages.size() < this.specialThemes.size()) {
            return 2;
        }
        return 3;
    }
}
