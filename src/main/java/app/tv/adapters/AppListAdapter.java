/*
 * Shows a list of Tile entries as rows of title and icon in a RecyclerView, and launches the
 * tile's package when a row is clicked. Row views are inflated once per holder in
 * onCreateViewHolder and reused, with onBindViewHolder filling in the tile at each position.
 * setApps swaps the whole list. The click and focus handlers live in the holder and read the
 * adapter's current list, so later clicks see a list that setApps has swapped in.
 */
package app.tv.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Tile;

import java.util.ArrayList;
import java.util.List;

import tv.trapemn.android.zapster.tv.R;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * The list reference is held directly, so changes the caller makes to it appear on the next
     * bind; only setApps tells the view to refresh.
     */
    private List<Tile> apps;
    private Context context;

    public AppListAdapter(Context context, List<Tile> apps){
        this.apps = apps;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        String name = apps.get(position).getTitle();
        holder.name.setText(name);
        holder.icon.setImageDrawable((apps.get(position).getIcon()));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View rowRootView = inflater.inflate(R.layout.app_list, parent, false);

        return new AppViewHolder(rowRootView);
    }

    public void setApps(ArrayList<Tile> apps) {
        this.apps = apps;
        // Rebinds every visible row, since no finer change information is known.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list changes.
        return position;
    }

    public  class AppViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;
        public AppViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.list_app_name);
            icon = itemView.findViewById(R.id.app_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position in the current data at click
                    // time, not the position it was last bound with.
                    int currentPos = getAdapterPosition();
                    Tile tile = apps.get(currentPos);
                    // The tile's package name is the one to launch; a package
                    // with no launchable activity has no intent.
                    Intent launchIntent = v.getContext().getPackageManager().getLaunchIntentForPackage(tile.getPackageName());
                    if (launchIntent != null)
                        v.getContext().startActivity(launchIntent);
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus is the selection cue on a TV remote. Focused rows get opaque light
                    // grey, and Color.TRANSPARENT makes the background fully transparent again.
                    if(hasFocus){
                        v.setBackgroundColor(Color.LTGRAY);
                    } else {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }
    }
}
