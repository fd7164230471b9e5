/*
 * Shows the category names as text rows and keeps one row marked as selected, starting with the
 * first. Tapping a row asks the owning CanalesVodFragment to load the section for the tapped
 * position and to scroll. It then moves the selection mark to that row. The selected index is the
 * only state that binding and clicks share. Each click refreshes both the old and the new row, so
 * onBindViewHolder redraws them with the matching background.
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

class ChannelCategoryAdapter extends RecyclerView.Adapter<ChannelCategoryAdapter.CategoryViewHolder> {
    ArrayList<Season> categories;
    CanalesVodFragment fragment;
    /**
     * Position of the highlighted row; starting at 0 marks the first category before any tap.
     */
    int selectedIndex=0;


    public ChannelCategoryAdapter(ArrayList categories, CanalesVodFragment fragment){
        this.categories=categories;
        this.fragment=fragment;
    }
    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(categories.get(position).getName());
        // Both branches set the selected flag and the background, because a recycled holder keeps
        // whatever state its previous row left on it.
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
                try {
                    fragment.loadSection(position);
                    fragment.scrollTo(430);
                    // The old row is rebound first so it goes back to the plain background; moving
                    // from row 0 to row 3 rebinds row 0 and then row 3.
                    if(selectedIndex >=0){
                        notifyItemChanged(selectedIndex);
                    }
                    // The holder's current adapter position is read at click time, not the
                    // position captured when the row was bound.
                    selectedIndex=holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_item_vod, null, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
   public class CategoryViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public CategoryViewHolder(final View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.tx_nombre);
        }

    }
}
