// Stand-in for ir.mirrajabi search-dialog's SimpleSearchDialogCompat (JitPack only, not served): a
// dialog with a title, a search box and a list of the items. What is typed goes through the Filter
// (the caller's one from setFilter, else a match on the title); the Filter hands its result back
// through getFilterResultListener().onFilter(list). Picking a row calls the SearchResultListener.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.mirrajabi.searchdialog.adapters.SearchDialogAdapter;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.FilterResultListener;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;
import java.util.Locale;

public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private final String title;
    private final String hint;
    private final ArrayList<T> items;
    private final SearchDialogAdapter<T> adapter;
    private final FilterResultListener<T> filterResultListener;
    private Filter filter;
    private EditText searchBox;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public SimpleSearchDialogCompat(Context context, String title, String hint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> searchResultListener) {
        super(context);
        this.title = title;
        this.hint = hint;
        this.items = items;
        this.adapter = new SearchDialogAdapter<>(items, this, searchResultListener);
        this.filterResultListener = adapter::setItems;
        setFilter(filter != null ? filter : new TitleFilter());
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        if (filter instanceof BaseFilter) {
            ((BaseFilter<?>) filter).setOnPerformFilterListener(new BaseFilter.OnPerformFilterListener() {
                @Override
                public void doBeforeFiltering() {
                    showProgress(true);
                }

                @Override
                public void doAfterFiltering() {
                    showProgress(false);
                }
            });
        }
    }

    public FilterResultListener<T> getFilterResultListener() {
        return filterResultListener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public EditText getSearchBox() {
        return searchBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(pad * 25);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        root.addView(titleView);

        searchBox = new EditText(context);
        searchBox.setHint(hint);
        searchBox.setSingleLine(true);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter.filter(s.toString());
            }
        });
        root.addView(searchBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 20));
        setContentView(root);
    }

    private void showProgress(final boolean show) {
        if (progressBar != null) progressBar.post(() -> progressBar.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    /** Used when no Filter is given: keeps the items whose title contains the text, ignoring case. */
    private class TitleFilter extends BaseFilter<T> {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            doBeforeFiltering();
            String text = constraint.toString().toUpperCase(Locale.ROOT);
            ArrayList<T> found = new ArrayList<>();
            for (T item : items) {
                if (item.getTitle() != null && item.getTitle().toUpperCase(Locale.ROOT).contains(text)) found.add(item);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterResultListener.onFilter((ArrayList<T>) results.values);
            doAfterFiltering();
        }
    }
}
