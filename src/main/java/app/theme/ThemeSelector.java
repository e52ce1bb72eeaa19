/*
 * Declares per-position CustomTheme binding and applying, plus a selection getter and setter.
 */
package app.theme;

public interface ThemeSelector {
    void bindView(CustomTheme preset, int position);

    void applyView(CustomTheme preset, int position);

    BackgroundTheme getSelected();

    void setSelected(BackgroundTheme preset);
}
