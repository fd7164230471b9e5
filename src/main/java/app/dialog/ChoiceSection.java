/*
 * Groups choice items by key under one title; CustomDialog renders it as checkboxes, each given
 * checkListener, or as a radio group given radioListener.
 */
package app.dialog;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.LinkedHashMap;

public class ChoiceSection
{
    protected LinkedHashMap<String, CheckBoxItem> items;
    protected String title;
    protected boolean showTitle;
    protected CustomDialog parent;
    protected CompoundButton.OnCheckedChangeListener checkListener;
    protected RadioGroup.OnCheckedChangeListener radioListener;
}
