/*
 * Lists seasons as a row of tabs and gives the tab at selectedIndex the selected background.
 * Clicking a tab makes VerVodFragment load that season's chapters and scroll to the season list.
 * It then rebinds the old and new tabs so only one looks selected. The seasons list is shared with
 * the fragment, which fills it and calls notifyDataSetChanged.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;

import tv.trapemn.android.zapster.tv.R;

class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonHolder> {
    ArrayList<Season> seasons;
    VerVodFragment fragment;
    /**
     * Starts at 0 so the first tab looks selected, matching bindVod loading season 0 first.
     */
    int selectedIndex = 0;
    public SeasonAdapter(ArrayList seasons,VerVodFragment fragment) {
        this.seasons = seasons;
        this.fragment = fragment;
    }

    public void clear(){
        int size = seasons.size();
        seasons.clear();
        // Reset so that after the list is refilled, the first tab is the selected one again.
        selectedIndex = 0;
        notifyItemRangeRemoved(0, size);
    }


    @Override
    public void onBindViewHolder(SeasonHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.nameView.setText(seasons.get(position).getName());

        if(selectedIndex == position){
            holder.nameView.setSelected(true);
            holder.nameView.setBackgroundResource(R.drawable.selected_cat_vod);
        }else{
            holder.nameView.setSelected(false);
            holder.nameView.setBackgroundResource(R.drawable.selector_cat_vod);
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The season to load comes from the bind-time position, while the new
                    // selectedIndex comes from getAdapterPosition.
                    fragment.loadChapters(position);
                    fragment.scrollToOffset(1);

                    // The old tab is rebound so it drops the selected background.
                    // getAdapterPosition can return -1 (NO_POSITION), and this check keeps that
                    // value from being notified.
                    if(selectedIndex >= 0)
                        notifyItemChanged(selectedIndex);

                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public SeasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_item_vod,null,false);
        return new SeasonHolder(view);
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    public class SeasonHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        public SeasonHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tx_nombre);

        }
    }
}
