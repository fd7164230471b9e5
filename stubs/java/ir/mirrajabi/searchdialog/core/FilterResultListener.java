// Stand-in for ir.mirrajabi search-dialog's core.FilterResultListener: takes the filtered items
// into the search dialog's list.
package ir.mirrajabi.searchdialog.core;

import java.util.ArrayList;

public interface FilterResultListener<T> {
    void onFilter(ArrayList<T> items);
}
