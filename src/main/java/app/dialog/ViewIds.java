package app.dialog;

/**
 * Ids of the containers and title view inside the dialog layout.
 */
public final class ViewIds {
    public static final int checkContainerId;
    public static final int inputContainerId;
    public static final int detailContainerId;
    public static final int titleId;

    static {
        checkContainerId = R.id.cd__check_container;
        inputContainerId = R.id.cd__input_container;
        detailContainerId = R.id.cd__detail_container;
        titleId = R.id.cd__title;
    }
}
