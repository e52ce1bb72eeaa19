/*
 * Declares four callbacks; two receive a CustomTheme with its position.
 */
package app.theme;

public interface ThemeCallback {
    void bindItem(CustomTheme item, int position);

    void applyItem(CustomTheme item, int position);

    Object getItem();

    void onItemClick(Object item);
}
