package home;

/**
 * The buttons row of the home tab.
 */
public interface ButtonsListener {
    void onUtilitiesClicked();

    void onSleepTimerClicked();

    void onShuffleAllClicked();

    void onContinuePlayClicked();

    void onHideWidgetsClicked();
}
