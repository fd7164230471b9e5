/*
 * Shows content category names as text rows and keeps one row highlighted, starting at index 0.
 * Tapping a row tells the owning ContenidoVodFragment to populate the section for the tapped
 * position and to scroll to its top with argument 1. The adapter then moves the highlight. Each
 * click notifies the previous and the new row, so their backgrounds are redrawn by
 * onBindViewHolder.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;

import tv.trapemn.android.zapster.tv.R;

class ContentCategoryAdapter extends RecyclerView.Adapter<ContentCategoryAdapter.ContentCategoryViewHolder> {
    ArrayList<Season> categories;
    ContenidoVodFragment fragment;
    /**
     * Index of the highlighted category; 0 highlights the first row before any click.
     */
    int selectedIndex=0;


        public ContentCategoryAdapter(ArrayList<Season> categories, ContenidoVodFragment fragment){
            this.categories=categories;
            this.fragment=fragment;
        }
        @Override
        public void onBindViewHolder(final ContentCategoryAdapter.ContentCategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.title.setText(categories.get(position).getName());
            // The flag and the background are reset in both branches because holders are reused
            // across positions.
            if(selectedIndex==position){
                holder.title.setSelected(true);
                holder.title.setBackgroundResource(R.drawable.selected_cat_vod);
            }else{
                holder.title.setSelected(false);
                holder.title.setBackgroundResource(R.drawable.selector_cat_vod);
            }
    // Logs each bind position under the "categoria" tag, which helps show which rows are being
    // redrawn.
    Log.d("categoria", "onBindViewHolder: "+ position);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        fragment.populateSection(position);

                        fragment.scrollToTop(1);
                        // The old highlighted row is rebound before the index changes; switching
                        // from 1 to 2 rebinds row 1, then row 2.
                        if(selectedIndex >=0){
                            notifyItemChanged(selectedIndex);
                        }
                        // The new index comes from the holder's live adapter position rather than
                        // the value captured at bind time.
                        selectedIndex=holder.getAdapterPosition();
                        notifyItemChanged(selectedIndex);


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });


        }

        @Override
        public ContentCategoryAdapter.ContentCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_item_vod, null, false);
            return new ContentCategoryAdapter.ContentCategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
     public class ContentCategoryViewHolder extends RecyclerView.ViewHolder{
            TextView title;
            public ContentCategoryViewHolder(final View itemView) {
                super(itemView);
                title=itemView.findViewById(R.id.tx_nombre);


            }


        }
    }
