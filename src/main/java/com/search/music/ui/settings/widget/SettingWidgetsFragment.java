/*
 * Shows the available home-screen widget sizes in a two-column grid and asks the platform to pin
 * the one the user taps. Views are bound in onCreateView and the grid, adapter and toolbar back
 * action are wired in onViewCreated, which must come after binding. Taps come back through
 * WidgetsAdapter's selection callback into onWidgetSelected, which hands the chosen WidgetSize to
 * MusicUtils.pinAppWidget.
 */
package com.search.music.ui.settings.widget;

import ads.AdUtil;
import ads.MusicUtils;

import app.analytics2.RemoteConfigManager;

import appwidget.WidgetSize;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.base.RootFrg;

public class SettingWidgetsFragment extends RootFrg implements WidgetsAdapter.WidgetSelectionListener {
   @BindView(2131362229)
   ViewGroup frBottomNativeAd;
   @BindView(2131362990)
   RecyclerView recyclerView;
   @BindView(R.id.toolbar)
   Toolbar toolbar;
   private Context context;
   private View rootView;
   private Unbinder unbinder;
   private AppWidgetManager widgetManager;

   /**
    * The toolbar's navigation icon goes back through the host activity's onBackPressed.
    */
   private void onNavigationClick(View view) {
      this.getRootAct().onBackPressed();
   }

   /**
    * The GridLayoutManager arguments give 2 spans in vertical orientation (1), not reversed; the
    * adapter gets this fragment as its selection listener.
    */
   private void setupRecyclerView() {
      this.toolbar.setNavigationOnClickListener(view -> this.onNavigationClick(view));
      this.widgetManager = AppWidgetManager.getInstance(this.getContext());
      WidgetsAdapter adapter = new WidgetsAdapter(this.getContext(), this);
      this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2, 1, false));
      this.recyclerView.setAdapter(adapter);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.context = this.getContext();
   }

   /**
    * The returned Unbinder is stored for onDestroyView; the theme is applied to the root after
    * binding.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(2131558619, container, false);
      this.unbinder = ButterKnife.bind(this, this.rootView);
      this.getRootAct().updateTheme(this.rootView);
      return this.rootView;
   }

   /**
    * The null check covers a fragment whose view was never created, so unbind is never called
    * without a prior bind.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      Unbinder unbinder = this.unbinder;
      if (unbinder != null) {
         unbinder.unbind();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if (AdUtil.isAdEnabled(this.getContext())) {
         RemoteConfigManager manager = RemoteConfigManager.getSharedInstance();
         manager.isFeatureOff();
      }
   }

   /**
    * Runs after onCreateView, so the bound toolbar and recyclerView fields are already set.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.setupRecyclerView();
   }

   /**
    * Passes the child fragment manager along with the chosen size.
    */
   @Override
   public void onWidgetSelected(WidgetSize size) {
      MusicUtils.pinAppWidget(this.getContext(), this.getChildFragmentManager(), size);
   }
}
