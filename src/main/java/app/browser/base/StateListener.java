package app.browser.base;

/**
 * A view that a presenter (ListenerHolder) reports to.
 */
public interface StateListener {
}
