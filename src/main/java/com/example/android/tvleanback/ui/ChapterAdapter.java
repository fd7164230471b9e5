/*
 * Lists episodes with a title, a description and a rounded thumbnail, each with a play button. The
 * adapter holds the list it is given, so clearItems empties that same list and reports the removed
 * rows. A tap on play passes the episode's Vod value to VodActivity.openPlayback. This happens
 * only when the hosting activity's class is exactly VodActivity.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.example.android.tvleanback.principal.VodActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    ArrayList<Episode> chapters;
    private Activity activity;
    public ChapterAdapter(ArrayList chapters, Activity activity ){
        this.chapters= chapters;
        this.activity=activity;
    }
    /**
     * The size is read before clearing because notifyItemRangeRemoved needs the old count; with 5
     * episodes it reports rows 0 to 4 as removed.
     */
    public void clearItems() {
        int size = chapters.size();
        chapters.clear();
        notifyItemRangeRemoved(0, size);
    }
    @Override
    public void onBindViewHolder(final ChapterViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(chapters.get(position).getTitle());
        holder.description.setText(chapters.get(position).getDescription());
        // Glide loads the image asynchronously and rounds its corners by 6 pixels before setting
        // it into the thumbnail view.
        GlideLoader.with(holder.image.getContext())
            .load(chapters.get(position).getImageUrl())
            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(6)))
            .into(holder.image);

        // Binding row 0 requests focus for it, so the first episode takes focus each time it is
        // bound.
        if (position==0){
            holder.itemView.requestFocus();
        }
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an exact class comparison, so a subclass of VodActivity does not start
                // playback.
                if (activity.getClass().equals(VodActivity.class)){
                    ((VodActivity)activity).openPlayback(chapters.get(position).getVod());
                }

            }
        });



    }
    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capitulo_item_vod, null, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder{
        TextView title, description;
        ImageView image;
        Button playButton;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            title= itemView.findViewById(R.id.tituloCap);
            description= itemView.findViewById(R.id.descripcionCap);
            image= itemView.findViewById(R.id.imageCap);
            playButton= itemView.findViewById(R.id.btReproducir);
        }
    }
}
