package app.dialog;

/**
 * Id of the layout inflated as the dialog content.
 */
public final class LayoutRes {
    public static final int dialogLayout;

    static {
        dialogLayout = R.layout.custom_dialog_layout;
    }
}
