package app.search;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Builds the search screen's view model with the application and the screen's disposables, so the
 * view model's work is cancelled together with the screen's.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final SearchFragment fragment;
    private final CompositeDisposable disposables;

    public ViewModelFactory(Application application, SearchFragment fragment, CompositeDisposable disposables) {
        this.application = application;
        this.fragment = fragment;
        this.disposables = disposables;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new SearchViewModel(application, disposables);
    }
}
