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
public class AppRowsAdapter extends RecyclerView.h_2<RecyclerView.e0> {

    private ArrayList<ArrayList<Tile>> rows;
    private Context context;
    private SparseIntArray scrollPositions;

    public AppRowsAdapter(ArrayList<ArrayList<Tile>> rows) {
        this.scrollPositions = new SparseIntArray();
        this.rows = rows;
    }

    @Override
    public int f() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    @Override
    public RecyclerView.e0 s(ViewGroup parent, int viewType) {
        // Context is captured here because the holder constructor below uses it to build the
        // layout manager and TileAdapter.
        context = parent.getContext();

        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_app,
                parent, false);

        return new AppRowViewHolder(rowView);
    }

    @Override
    public void x(RecyclerView.e0 holder) {
        int position = holder.l();
        // Saves the first visible item index from b2() when the holder is recycled, so a rebound
        // row can return to it.
        int offset = ((AppRowViewHolder) holder).layoutManager.b2();
        scrollPositions.put(position, offset);
        super.x(holder);
    }

    @Override
    public void q(RecyclerView.e0 holder, int position) {

        AppRowViewHolder viewHolder = (AppRowViewHolder) holder;
        viewHolder.bindApps(rows.get(position));

        int offset = scrollPositions.get(position, 0);
        // Rows that were never saved default to 0; a saved negative value, such as when the row
        // was empty, is skipped.
        if (offset >= 0) {
            viewHolder.layoutManager.B2(offset, 0);
        }

    }

    private class AppRowViewHolder extends RecyclerView.e0 {
        private RecyclerView recycler;
        private TileAdapter adapter;
        private LinearLayoutManager layoutManager;

        public AppRowViewHolder(View itemView) {
            super(itemView);
            recycler = (RecyclerView) itemView.findViewById(R.id.vertical_app);
            // Each row owns its own horizontal layout manager and TileAdapter, created once for
            // each holder and reused by every row bound to it.
            recycler.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.C2(LinearLayoutManager.HORIZONTAL);

            recycler.setLayoutManager(layoutManager);

            adapter = new TileAdapter(context, null);
            recycler.setAdapter(adapter);
            recycler.setNestedScrollingEnabled(false);
        }

        public void bindApps(ArrayList<Tile> apps) {
            adapter.setTiles(apps);
        }
    }
}
