/*
 * Holds one detail row's value text and the two views showing it.
 */
package app.dialog;

import android.widget.TextView;

public class DetailItem {
    protected TextView keyView;
    protected TextView valueView;
    protected String value;
}
