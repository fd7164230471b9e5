/*
 * Holds every dialog setting; DialogBuilder fills it in and CustomDialog reads it. theme -1 means
 * no explicit theme, and cancelable starts as true. All four section maps are LinkedHashMaps, so
 * sections render in insertion order.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.LinkedHashMap;

public class DialogParams {
    protected Context context;
    protected int theme = -1;
    protected CharSequence title;
    protected CharSequence message;
    protected View customView;
    protected Drawable icon;
    protected boolean cancelable = true;

    protected CharSequence positiveText;
    protected CharSequence negativeText;
    protected CharSequence neutralText;
    protected CustomDialog.ButtonCallback callback;

    protected LinkedHashMap<String, InputSection> inputSections = new LinkedHashMap<>();
    protected LinkedHashMap<String, ChoiceSection> radioSections;
    protected LinkedHashMap<String, ChoiceSection> checkboxSections;
    protected LinkedHashMap<String, DetailSection> detailSections;

    {
        this.radioSections = new LinkedHashMap<>();
        this.checkboxSections = new LinkedHashMap<>();
        this.detailSections = new LinkedHashMap<>();
    }
}
