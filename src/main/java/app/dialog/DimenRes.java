package app.dialog;

/**
 * Ids of the margins and divider sizes the dialog reads.
 */
public final class DimenRes {
    public static final int sectionMargin;
    public static final int dividerHeight;
    public static final int dividerTopMargin;
    public static final int dividerRightMargin;
    public static final int groupTopMargin;
    public static final int itemTopMargin;

    static {
        sectionMargin = R.dimen.cd__section_margin;
        dividerHeight = R.dimen.cd__divider_height;
        dividerTopMargin = R.dimen.cd__divider_top_margin;
        dividerRightMargin = R.dimen.cd__divider_right_margin;
        groupTopMargin = R.dimen.cd__group_top_margin;
        itemTopMargin = R.dimen.cd__item_top_margin;
    }
}
