/*
 * Shows each parsed Catalog section as one image card in Ott's horizontal strip. A card click
 * drives the screen: it toggles Ott's layouts, sets the section title, gives the programme grid a
 * new OttProgramAdapter over that section's videos, and empties the ott_gd grid and its playlist
 * name.
 */
package com.example.android.tvleanback.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import app.tv.adapters.GridAdapter;
import app.tv.adapters.OttProgramAdapter;
import app.model.Catalog;

import com.example.android.tvleanback.android.activities.Ott;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;
import java.util.List;

import tv.trapemn.android.zapster.tv.R;

public class OttSectionAdapter extends RecyclerView.Adapter<OttSectionAdapter.ImageViewHolder> {

    /**
     * The list passed in by Ott, kept by reference and read on each bind.
     */
    private List<Catalog> sections;
    private int itemLayout;
    /**
     * Used as the inflation context and for the callbacks into the activity on a card click.
     */
    private Ott ott;

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public OttSectionAdapter(Ott ott,ArrayList<Catalog> sections, int itemLayout) {
        this.sections = sections;
        this.itemLayout = itemLayout;
        this.ott = ott;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ott)
                .inflate(itemLayout, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int i) {

        // The position is read from the holder rather than the argument; the click listener closes
        // over this section's Catalog.
        int position = holder.getAdapterPosition();

        final Catalog catalog = sections.get(position);

        GlideLoader.with(ott)
                .load(catalog.getCardUrl())
                .apply(new RequestOptions().dontAnimate())
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs first, so the programme grid is already toggled open when its new adapter
                // arrives.
                ott.collapseLayouts();
                ott.getTituloSeccion().setText(catalog.getTitle());

                GridView videoGridView = ott.getProgramas();

                final OttProgramAdapter videoGridAdapter = new OttProgramAdapter(ott,catalog.getVideos());

                videoGridView.setAdapter(videoGridAdapter);



                // Cast to GridAdapter, so whatever adapter ott_gd holds must be one; when it has
                // none, the playlist name is left as it was.
                GridAdapter videoGridViewAdapter = (GridAdapter) ott.getOttGd().getAdapter();

                if(videoGridViewAdapter != null) {
                    videoGridViewAdapter.clear();
                    ott.getNombrePlaylist().setText("");
                }

                // A programme click only marks that item as selected in its adapter; nothing
                // starts playing here.
                videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        videoGridAdapter.selectItem(position);
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
