/*
 * Defers inflating a subclass layout until the fragment is shown to the user. onCreateView places
 * the getLayoutId layout in a ViewStub inside a shared frame. It inflates at once only when
 * restored state says it was inflated before, or when the fragment is already marked visible;
 * otherwise setUserVisible(true) inflates it later. Each inflation hands the new view to
 * onInflateView and then hides the frame's progress bar.
 */
package app.browser.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.search.music.R;
import com.search.music.ui.base.RootFrg;

public abstract class InflatableFragment extends RootFrg implements LoadableView {
    private ViewStub viewStub;
    private Bundle bundle;
    protected boolean userVisible = false;
    protected boolean inflated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.inflatable_frame_layout, container, false);
        viewStub = rootView.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(getLayoutId());
        // The saved state is kept so that a later inflation from setUserVisible still receives it.
        bundle = savedInstanceState;
        inflated = false;

        if (savedInstanceState != null
                && savedInstanceState.getBoolean("SAVED_PARAM_HAS_INFLATED")) {
            onInflateView(viewStub.inflate(), bundle);
            onInflated(rootView);

        } else if (userVisible && !inflated) {
            onInflateView(viewStub.inflate(), bundle);
            onInflated(rootView);
        }

        return rootView;
    }

    protected void onInflated(View rootView) {
        inflated = true;
        // A null root is skipped, since setUserVisible passes getView(), which can be null.
        if (rootView != null) rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
        // A ViewStub can be inflated only once, so the inflated flag blocks a second call. Before
        // onCreateView, viewStub is null and only the flag is stored, for onCreateView to act on.
        if (this.userVisible && viewStub != null && !inflated) {

            onInflateView(viewStub.inflate(), bundle);
            onInflated(getView());
        }
    }

    protected abstract int getLayoutId();

    protected abstract void onInflateView(View view, Bundle savedInstanceState);

}
