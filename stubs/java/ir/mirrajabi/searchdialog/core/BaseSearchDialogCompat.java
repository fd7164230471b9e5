// Stand-in for ir.mirrajabi search-dialog's core.BaseSearchDialogCompat: the AppCompat dialog type
// handed to SearchResultListener (SimpleSearchDialogCompat does the work).
package ir.mirrajabi.searchdialog.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public abstract class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    protected BaseSearchDialogCompat(Context context) {
        super(context);
    }
}
