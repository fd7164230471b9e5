package app.dialog;

/**
 * Holds the divider drawable id in a constant for the dialog to use.
 */
public final class DividerRes {
    public static final int dividerBackground;

    static {
        dividerBackground = app.dialog.R.drawable.custom_dialog_divider;
    }
}
