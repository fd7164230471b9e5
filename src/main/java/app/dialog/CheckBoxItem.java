/*
 * Holds one choice's label, view id, checked state and bound button.
 */
package app.dialog;

import android.widget.CompoundButton;

public class CheckBoxItem
{
    protected CompoundButton checkBox;
    protected String label;
    protected int id;
    protected boolean checked;
}
