/*
 * Immutable description of a bottom menu, put together with Builder and read through the getters.
 * Each builder setter stores one field and returns the builder, and most named variants only
 * forward to another setter, so several names set the same field. build copies the builder's
 * fields into a new object, so later builder calls do not change options already built, though the
 * items list is shared by reference. SelectionDialogBuilder overrides setters only so that they
 * return its own type for chained calls.
 */
package bottommenu;

import app.dialog.DialogActionListener;

import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import menuitems.ButtonOption;

/**
 * What a bottom menu shows: title, rows (items, sections, dividers, custom views), the listener
 * for picked rows, the text buttons and the two header icon buttons.
 */
public class BottomMenuOptions {

    private final String title;
    private final int titleRes;
    /**
     * Raw list, so the rows may be of different types.
     */
    private final List items;
    private final DialogActionListener actionListener;
    private final ButtonOption positiveButton;
    private final ButtonOption negativeButton;
    private final ButtonOption shareButton;
    private final ButtonOption infoButton;
    /**
     * Only the two-argument setPositiveButton changes this from the builder's default.
     */
    private final boolean positiveEnabled;
    private final int style;

    /**
     * Each field is copied once, and the class has no setters, so its values are fixed after
     * build.
     */
    private BottomMenuOptions(Builder builder) {
        this.title = builder.title;
        this.titleRes = builder.titleRes;
        this.items = builder.items;
        this.actionListener = builder.actionListener;
        this.positiveButton = builder.positiveButton;
        this.negativeButton = builder.negativeButton;
        this.shareButton = builder.shareButton;
        this.infoButton = builder.infoButton;
        this.positiveEnabled = builder.positiveEnabled;
        this.style = builder.style;
    }

    /** A title given as a string resource is resolved when the menu shows. */
    public String getTitle() {
        // A non-zero resource id wins over a string title. If neither was set, the result is null.
        return titleRes != 0 ? StringUtils.getString(titleRes) : title;
    }

    public List getItems() {
        return items;
    }

    public DialogActionListener getActionListener() {
        return actionListener;
    }

    public ButtonOption getPositiveButton() {
        return positiveButton;
    }

    public ButtonOption getNegativeButton() {
        return negativeButton;
    }

    public ButtonOption getShareButton() {
        return shareButton;
    }

    public ButtonOption getInfoButton() {
        return infoButton;
    }

    public boolean isPositiveEnabled() {
        return positiveEnabled;
    }

    public int getStyle() {
        return style;
    }

    public static class Builder {
        private String title;
        private int titleRes;
        private List items;
        private DialogActionListener actionListener;
        private ButtonOption positiveButton;
        private ButtonOption negativeButton;
        private ButtonOption shareButton;
        private ButtonOption infoButton;
        /**
         * True unless turned off, so a positive button is enabled by default.
         */
        private boolean positiveEnabled = true;
        private int style;

        public Builder setTitle(String title) {
            this.title = title;
            // Clearing the resource id lets a later string title replace an earlier resource
            // title.
            this.titleRes = 0;
            return this;
        }

        public Builder setTitle(int titleRes) {
            // The string title is kept, but getTitle prefers the resource id while it is non-zero.
            // For example, setTitle("A") then setTitle(res) shows res, while setTitle(res) then
            // setTitle("A") shows "A".
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(titleRes);
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder titleRes(int titleRes) {
            return setTitle(titleRes);
        }

        public Builder setItems(List items) {
            this.items = items;
            return this;
        }

        public Builder items(List items) {
            return setItems(items);
        }

        /** Called with the picked row and a list holding its id. */
        public Builder setOnItemSelected(DialogActionListener listener) {
            this.actionListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(DialogActionListener listener) {
            // Like the other listener names below, this only forwards, so whichever of them is
            // called last sets the listener.
            return setOnItemSelected(listener);
        }

        public Builder setOnActionListener(DialogActionListener listener) {
            return setOnItemSelected(listener);
        }

        public Builder setActionCallback(DialogActionListener listener) {
            return setOnItemSelected(listener);
        }

        public Builder setListener(DialogActionListener listener) {
            return setOnItemSelected(listener);
        }

        public Builder onItemSelected(DialogActionListener listener) {
            return setOnItemSelected(listener);
        }

        public Builder setPositiveButton(ButtonOption button) {
            this.positiveButton = button;
            return this;
        }

        public Builder setPositiveButton(ButtonOption button, boolean enabled) {
            // The flag is stored before the button. It keeps this value even if the one-argument
            // setter is called afterwards.
            this.positiveEnabled = enabled;
            return setPositiveButton(button);
        }

        public Builder positiveButton(ButtonOption button) {
            return setPositiveButton(button);
        }

        public Builder setNegativeButton(ButtonOption button) {
            this.negativeButton = button;
            return this;
        }

        public Builder negativeButton(ButtonOption button) {
            return setNegativeButton(button);
        }

        /** The header icon button next to the title (the share button). */
        public Builder setNeutralButton(ButtonOption button) {
            this.shareButton = button;
            return this;
        }

        public Builder setHeaderButton(ButtonOption button) {
            return setNeutralButton(button);
        }

        public Builder addButton(ButtonOption button) {
            return setNeutralButton(button);
        }

        public Builder setSecondButton(ButtonOption button) {
            return setNeutralButton(button);
        }

        public Builder setEndButton(ButtonOption button) {
            return setNeutralButton(button);
        }

        /** The first header icon button (the info button). */
        public Builder setFirstButton(ButtonOption button) {
            this.infoButton = button;
            return this;
        }

        public Builder setStartButton(ButtonOption button) {
            return setFirstButton(button);
        }

        public BottomMenuOptions build() {
            // Each call builds a new object from the current fields, so one builder can produce
            // several options.
            return new BottomMenuOptions(this);
        }

        public BottomMenuOptions create() {
            return build();
        }
    }

    /** A builder for a menu that holds a custom view and its text buttons. */
    public static class SelectionDialogBuilder extends Builder {

        /**
         * Overrides in this class call the base setter and return this, so chained calls keep the
         * subclass type and can still reach setButton.
         */
        @Override
        public SelectionDialogBuilder setTitle(int titleRes) {
            super.setTitle(titleRes);
            return this;
        }

        @Override
        public SelectionDialogBuilder setTitleRes(int titleRes) {
            // The base setTitleRes calls setTitle(int), which dispatches to the override above
            // before returning.
            super.setTitleRes(titleRes);
            return this;
        }

        @Override
        public SelectionDialogBuilder setItems(List items) {
            super.setItems(items);
            return this;
        }

        @Override
        public SelectionDialogBuilder setPositiveButton(ButtonOption button, boolean enabled) {
            super.setPositiveButton(button, enabled);
            return this;
        }

        @Override
        public SelectionDialogBuilder setNegativeButton(ButtonOption button) {
            super.setNegativeButton(button);
            return this;
        }

        /** The one text button of the menu. */
        public SelectionDialogBuilder setButton(ButtonOption button) {
            // Goes through the one-argument setter, so positiveEnabled keeps its current value.
            super.setPositiveButton(button);
            return this;
        }
    }
}
