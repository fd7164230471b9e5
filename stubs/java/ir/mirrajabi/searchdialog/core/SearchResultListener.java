// Stand-in for ir.mirrajabi search-dialog's core.SearchResultListener: called when an item of the
// search dialog's list is picked.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
