/*
 * A state listener that can also be told to show and hide loading.
 */
package app.browser.base;

public interface LoadableView extends StateListener {

    void showLoading();

    void hideLoading();

}
