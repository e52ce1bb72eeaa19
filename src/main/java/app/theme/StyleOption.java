/*
 * Pairs a style id, used for saving and lookup, with a style resource.
 */
package app.theme;

public class StyleOption {
    public int styleId;
    public int titleRes;

    public StyleOption(int id, int title) {
        this.styleId = id;
        this.titleRes = title;
    }
}
