// Stand-in for ir.mirrajabi search-dialog's core.BaseFilter: a Filter whose doBeforeFiltering /
// doAfterFiltering tell the search dialog that a search runs (it shows a progress bar meanwhile).
package ir.mirrajabi.searchdialog.core;

import android.widget.Filter;

public abstract class BaseFilter<T> extends Filter {

    public interface OnPerformFilterListener {
        void doBeforeFiltering();

        void doAfterFiltering();
    }

    private OnPerformFilterListener onPerformFilterListener;

    public void setOnPerformFilterListener(OnPerformFilterListener listener) {
        onPerformFilterListener = listener;
    }

    public void doBeforeFiltering() {
        if (onPerformFilterListener != null) onPerformFilterListener.doBeforeFiltering();
    }

    public void doAfterFiltering() {
        if (onPerformFilterListener != null) onPerformFilterListener.doAfterFiltering();
    }
}
