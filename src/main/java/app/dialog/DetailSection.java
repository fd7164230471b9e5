/*
 * Titled detail rows keyed by label, with weight sizing the label column.
 */
package app.dialog;

import java.util.LinkedHashMap;

public class DetailSection {
    protected LinkedHashMap<String, DetailItem> items;
    protected String title;
    protected boolean showTitle;
    protected CustomDialog dialog;
    protected float weight;
}
