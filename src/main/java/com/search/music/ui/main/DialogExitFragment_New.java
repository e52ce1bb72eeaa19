/*
 * Shows a newer exit dialog whose content comes from onCreateView, with a Close button that
 * notifies an optional DialogCallback and then dismisses, and an Exit button that stops playback
 * and finishes the host. Once the view exists, showAds asks the listener to prepare and places
 * MainAct's bottom banner ad in the exit container, but only when ads are enabled and the host is
 * a MainAct. Dismissal empties that container, and onDestroy drops the listener. The checkbox
 * state goes straight to the shared preference, as it does in the older dialog.
 */
package com.search.music.ui.main;

import ads.AdUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.base.RootAct;
import com.utility.SharedPreference;

/**
* Dialog to Exiting
*/

public class DialogExitFragment_New extends DialogFragment {

    @BindView(R.id.id_ll_ads_container_exit)
    ViewGroup llAdsContainerExit;
    private Unbinder unbinder;
    /**
     * Set to true as soon as exitApp starts and never reset in this class.
     */
    private boolean exiting = false;

    /**
     * Ads & User Interactions Listener for DialogExitFragment
     */
    public interface DialogCallback {
        // Called when user clicks on 'Close' button
        void onClose();

        // Called before showing ad when dialog is appeared
        void onPrepareAds();
    }
    /**
     * Supplied through setListener and nulled in onDestroy; each call on it is null-checked, so a
     * dialog without a listener still works.
     */
    private DialogCallback listener;

    // Show ads
    private void showAds() {
        // Both checks must pass: with ads disabled or a host other than MainAct, neither
        // onPrepareAds nor the ad placement happens.
        if (AdUtil.isAdEnabled(getContext())
                && getActivity() instanceof MainAct) {
            MainAct mainAct = (MainAct) getActivity();
            if (listener != null) {
                // The listener is told before the banner is placed, so it can get ready for the ad
                // moving into this container.
                listener.onPrepareAds();
            }
            AdUtil.showAdWithScroll(getContext(),
                    llAdsContainerExit,
                    mainAct.bottomBannerAd,
                    true
            );
        }
    }

    /**
     * Called when the user presses "CLOSE"; notifies the listener and closes the dialog
     *
     * @param view clicked view
     */
    private void onCloseClick(View view) {
        // The listener is notified before dismissal, so its onClose runs while the dialog is still
        // showing.
        if (listener != null) {
            listener.onClose();
        }
        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

    /**
     * Called when the user presses "EXIT"; exits the app
     *
     * @param view clicked view
     */
    private void onExitClick(View view) {
        exitApp();

        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

    /**
     * Uses an empty argument Bundle, so the fragment needs no arguments and takes its callback
     * later through setListener.
     */
    public static DialogExitFragment_New newInstance() {
        Bundle args = new Bundle();
        DialogExitFragment_New fragment = new DialogExitFragment_New();
        fragment.setArguments(args);
        return fragment;
    }

    @OnCheckedChanged(R.id.id_cb_never_view)
    void onCheckedChanged(boolean isChecked) {
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", isChecked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exit_new, container, false);

        // The title feature has to be requested here, before the dialog's content is set from the
        // returned view; getDialog is only non-null when the fragment is shown as a dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        unbinder = ButterKnife.bind(this, view);

        // Init views
        View cancelView = view.findViewById(R.id.nb_close);
        // Both buttons are wired by id, and a missing id just leaves that action out.
        if (cancelView != null) {
            cancelView.setOnClickListener(this::onCloseClick);
        }

        View exitView = view.findViewById(R.id.tv_exit_main);
        if (exitView != null) {
            exitView.setOnClickListener(this::onExitClick);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing the listener first means a destroyed fragment keeps no reference to the
        // callback owner.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).refreshPagerState();
        }

        // Releases the ButterKnife bindings; after this llAdsContainerExit is null, so the later
        // onDismiss clear is skipped.
        if (unbinder != null) unbinder.unbind();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (llAdsContainerExit != null) {
            llAdsContainerExit.removeAllViews();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound llAdsContainerExit, which showAds needs as the
        // container for the ad.
        showAds();
    }

    /**
     * Exit app
     */
    void exitApp() {
        exiting = true;
        // The flag on a PlayerActivity host is set before stopPlaybackAndFinish, so it is already
        // in place while playback stops.
        if (getActivity() instanceof app.browser.base.PlayerActivity) {
            ((app.browser.base.PlayerActivity) getActivity()).stopInformDisabled = true;
        }
        // Any non-null host is cast to RootAct here, so the host must be one.
        if (getActivity() != null) {
            ((RootAct) getActivity()).stopPlaybackAndFinish();
        }
        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

    public void setListener(DialogCallback catcher) {
        this.listener = catcher;
    }
}
