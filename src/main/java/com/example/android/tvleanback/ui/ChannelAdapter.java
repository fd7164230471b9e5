/*
 * Shows channels as cards with a name and a Glide-loaded image with rounded corners. A click
 * passes the channel's Video to VodActivity.openPlayback, so the activity given to the constructor
 * must be a VodActivity. setFocus records one index and rebinds that item, which then requests
 * focus while it is bound. clear empties the shared channel list.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.example.android.tvleanback.principal.VodActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    ArrayList<Channel> channels;
    private Activity activity;
    /**
     * Defaults to 0, so item 0 requests focus whenever it is bound until setFocus picks another
     * index.
     */
    int focusedIndex;

    public ChannelAdapter(Activity activity, ArrayList<Channel> channels){
        this.activity = activity;
        this.channels = channels;
    }

    public void clear(){
        // The size is taken before clearing so the removal notice covers every item that was
        // there.
        int size = channels.size();
        channels.clear();
        notifyItemRangeRemoved(0, size);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ChannelHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.nameView.setText(channels.get(position).getName());

        GlideLoader.with(holder.imageView.getContext())
                    .load(channels.get(position).getImageUrl())
                    .apply( RequestOptions.bitmapTransform( new com.bumptech.glide.load.resource.bitmap.RoundedCorners(6)) )
                    .into(holder.imageView);

        // The listener captures the bind-time position, so a click reads the channel at that index
        // of the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VodActivity) activity).openPlayback( channels.get(position).getVod() );
            }
        });

        // Only the item whose position matches focusedIndex asks for focus, and only at the moment
        // it is bound.
        if(focusedIndex == position ){
            holder.itemView.requestFocus();
        }

    }



    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_canal_vod,parent,false);
        return new ChannelHolder(view);
    }

    public void setFocus(int position){
        focusedIndex = position;
        // Only the new index is rebound; the previously focused item is not notified.
        notifyItemChanged(position);
    }
    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class ChannelHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView imageView;
        public ChannelHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nombreCanalVod);
            imageView = itemView.findViewById(R.id.imageCanal);
        }
    }
}
