package menuitems;

import app.dialog.DialogActionListener;

/**
 * A button of the bottom menu: a text button (positive / negative, label is a string resource)
 * or a header icon button (no label).
 */
public class ButtonOption {

    private final int textRes;
    private final DialogActionListener action;

    private ButtonOption(int textRes, DialogActionListener action) {
        this.textRes = textRes;
        this.action = action;
    }

    public static ButtonOption create(int textRes, DialogActionListener action) {
        return new ButtonOption(textRes, action);
    }

    public static ButtonOption create(DialogActionListener action) {
        return new ButtonOption(0, action);
    }

    public static ButtonOption createWithText(int textRes, DialogActionListener action) {
        return create(textRes, action);
    }

    public static ButtonOption createTextButton(int textRes, DialogActionListener action) {
        return create(textRes, action);
    }

    public static ButtonOption createButton(int textRes, DialogActionListener action) {
        return create(textRes, action);
    }

    public static ButtonOption of(int textRes, DialogActionListener action) {
        return create(textRes, action);
    }

    public static ButtonOption createButton(DialogActionListener action) {
        return create(action);
    }

    public static ButtonOption createIconButton(DialogActionListener action) {
        return create(action);
    }

    public DialogActionListener getAction() {
        return action;
    }

    /** The string resource of the label (0 for an icon button). */
    public int getLabel() {
        return textRes;
    }
}
