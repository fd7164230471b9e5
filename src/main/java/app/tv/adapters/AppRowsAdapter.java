package app.tv.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Tile;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

/**
 * Vertical list of horizontal tile rows that keeps each row's horizontal scroll position across
 * recycling, keyed by row position.
 */
public class AppRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ArrayList<Tile>> rows;
    private Context context;
    private SparseIntArray scrollPositions;

    public AppRowsAdapter(ArrayList<ArrayList<Tile>> rows) {
        this.scrollPositions = new SparseIntArray();
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured here because the holder constructor below uses it to build the
        // layout manager and AppListAdapter.
        context = parent.getContext();

        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_app,
                parent, false);

        return new AppRowViewHolder(rowView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Saves the first visible item index from findFirstVisibleItemPosition() when the holder is recycled, so a rebound
        // row can return to it.
        int offset = ((AppRowViewHolder) holder).layoutManager.findFirstVisibleItemPosition();
        scrollPositions.put(position, offset);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AppRowViewHolder viewHolder = (AppRowViewHolder) holder;
        viewHolder.bindApps(rows.get(position));

        int offset = scrollPositions.get(position, 0);
        // Rows that were never saved default to 0; a saved negative value, such as when the row
        // was empty, is skipped.
        if (offset >= 0) {
            viewHolder.layoutManager.scrollToPositionWithOffset(offset, 0);
        }

    }

    private class AppRowViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recycler;
        private AppListAdapter adapter;
        private LinearLayoutManager layoutManager;

        public AppRowViewHolder(View itemView) {
            super(itemView);
            recycler = itemView.findViewById(R.id.vertical_app);
            // Each row owns its own horizontal layout manager and AppListAdapter, created once for
            // each holder and reused by every row bound to it.
            recycler.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recycler.setLayoutManager(layoutManager);

            adapter = new AppListAdapter(context, null);
            recycler.setAdapter(adapter);
            recycler.setNestedScrollingEnabled(false);
        }

        public void bindApps(ArrayList<Tile> apps) {
            adapter.setApps(apps);
        }
    }
}
