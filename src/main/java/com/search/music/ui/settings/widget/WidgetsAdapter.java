/*
 * Lists every WidgetSize as a grid card with its title and preview image, loaded through Glide. A
 * tap is reported to a WidgetSelectionListener with the size at that position. The list is filled
 * once in the constructor from WidgetSize.values() and is not changed afterwards, so positions
 * match the enum's declaration order.
 */
package com.search.music.ui.settings.widget;

import com.bumptech.glide.Glide;

import ads.MusicUtils;

import appwidget.WidgetSize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.signature.StringSignature;

public class WidgetsAdapter extends RecyclerView.Adapter {
   private Context context;
   /**
    * One entry per WidgetSize constant, in declaration order; getItemCount and position lookups
    * both read this list.
    */
   private List items = new ArrayList();
   private WidgetSelectionListener listener;

   public WidgetsAdapter(Context context, WidgetSelectionListener listener) {
      this.context = context;
      this.listener = listener;
      this.items.addAll(Arrays.asList(WidgetSize.values()));
   }

   /**
    * Only reports a tap when a listener is set and MusicUtils.isClickAllowed agrees, so taps it
    * rejects are dropped.
    */
   private void onItemClicked(int position, View view) {
      if (this.listener != null) {
         if (MusicUtils.isClickAllowed()) {
            this.listener.onWidgetSelected((WidgetSize)this.items.get(position));
         }
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((WidgetsAdapter.WidgetItemViewHolder)holder, position);
   }

   /**
    * Sets the title from the size's title resource and loads its preview resource into the icon.
    * The click listener captures the position it was bound with.
    */
   public void bindItem(WidgetsAdapter.WidgetItemViewHolder holder, int position) {
      holder.titleView.setText(this.context.getString(((WidgetSize)this.items.get(position)).getTitleRes()));
      // The fixed StringSignature is part of how the loader identifies this preview image.
      Glide.with(this.context).load(((WidgetSize)this.items.get(position)).getPreviewRes()).signature(new StringSignature("117.01")).into(holder.iconView);
      holder.itemLayout.setOnClickListener(view -> this.onItemClicked(position, view));
   }

   @Override
   public WidgetsAdapter.WidgetItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(2131558707, parent, false);
      return new WidgetsAdapter.WidgetItemViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * The callback SettingWidgetsFragment implements to receive the chosen size.
    */
   interface WidgetSelectionListener {
      void onWidgetSelected(WidgetSize size);
   }

   /**
    * Looks up the card's views once, when the holder is created, so binding only sets their
    * content.
    */
   public static class WidgetItemViewHolder extends RecyclerView.ViewHolder {
      public AppCompatImageView badgeView;
      public AppCompatImageView iconView;
      public ConstraintLayout itemLayout;
      public TextView titleView;

      public WidgetItemViewHolder(View view) {
         super(view);
         this.itemLayout = (ConstraintLayout)view.findViewById(2131363052);
         this.titleView = (TextView)view.findViewById(2131363224);
         this.iconView = (AppCompatImageView)view.findViewById(2131362334);
         this.badgeView = (AppCompatImageView)view.findViewById(2131362344);
      }
   }
}
