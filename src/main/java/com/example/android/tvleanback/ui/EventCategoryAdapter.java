/*
 * Shows event category names as text rows with one highlighted, initially the first. A tap asks
 * the owning EventosVodFragment to load that section and to scroll to position 1. The adapter then
 * moves the highlight to the tapped row. A JSONException from loading is caught and printed, and
 * that skips the highlight update. The selected index is shared between binding and clicks.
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

class EventCategoryAdapter extends RecyclerView.Adapter<EventCategoryAdapter.EventCategoryViewHolder> {
    ArrayList<Season> categories;
    EventosVodFragment fragment;
    /**
     * Highlighted row index; 0 marks the first category at start.
     */
    int selectedIndex=0;


    public EventCategoryAdapter(ArrayList categories, EventosVodFragment fragment){
        this.categories=categories;
        this.fragment=fragment;
    }
    @Override
    public void onBindViewHolder(final EventCategoryAdapter.EventCategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(categories.get(position).getName());
        // The selected state and the background are set on both paths so a reused holder never
        // keeps another row's look.
        if(selectedIndex==position){
            holder.title.setSelected(true);
            holder.title.setBackgroundResource(R.drawable.selected_cat_vod);
        }else{
            holder.title.setSelected(false);
            holder.title.setBackgroundResource(R.drawable.selector_cat_vod);


        }
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If loadSection throws, the remaining steps are skipped and the highlight stays
                // where it was.
                try {
                    fragment.loadSection(position);
                    fragment.scrollToPosition(1);
                    // The former row is rebound first; going from 2 to 0 refreshes row 2 and then
                    // row 0.
                    if(selectedIndex >=0){
                        notifyItemChanged(selectedIndex);
                    }
                    selectedIndex=holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });


    }

    @Override
    public EventCategoryAdapter.EventCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_item_vod, null, false);
        return new EventCategoryAdapter.EventCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
    public class EventCategoryViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public EventCategoryViewHolder(final View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.tx_nombre);
        }

    }
}
