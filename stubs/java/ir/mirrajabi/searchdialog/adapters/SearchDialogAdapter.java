// Stand-in for ir.mirrajabi search-dialog's adapters.SearchDialogAdapter (+ ViewHolder): the list of
// the search dialog, one focusable row with the item's title each; a click picks the item.
package ir.mirrajabi.searchdialog.adapters;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogAdapter<T extends Searchable> extends RecyclerView.Adapter<SearchDialogAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView view) {
            super(view);
            title = view;
        }
    }

    private final List<T> items = new ArrayList<>();
    private final BaseSearchDialogCompat<T> dialog;
    private final SearchResultListener<T> listener;

    public SearchDialogAdapter(List<T> items, BaseSearchDialogCompat<T> dialog, SearchResultListener<T> listener) {
        this.items.addAll(items);
        this.dialog = dialog;
        this.listener = listener;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(18);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setFocusable(true);
        view.setClickable(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.onSelected(dialog, items.get(pos), pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
