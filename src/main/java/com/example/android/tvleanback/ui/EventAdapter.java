/*
 * Shows event cards with a title, a date and a rounded image. Clicking a card casts the host
 * activity to VodActivity and opens playback of that event's Video. Code outside the adapter picks
 * which card should take focus through setFocusedPosition. That call rebinds the card so
 * onBindViewHolder can request focus for it. clearItems empties the shared list and reports the
 * removed range.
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

class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
    ArrayList<EventItem> events;
    private Activity activity;
    /**
     * This defaults to 0, so the first card requests focus when bound until setFocusedPosition
     * changes it.
     */
    int focusedPosition;
    public EventAdapter(Activity activity , ArrayList<EventItem> events ){
        this.activity=activity;
        this.events=events;
    }
    public void clearItems() {
        // The count is captured before clear so the removal notice covers every former row; 4
        // events give a range of 0 to 3.
        int size = events.size();
        events.clear();
        notifyItemRangeRemoved(0, size);
    }
    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(EventViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(events.get(position).getTitle());
        holder.date.setText(events.get(position).getDate());
        GlideLoader.with(holder.image.getContext())
                .load(events.get(position).getImageUrl())
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(6)))
                .into(holder.image);
        // The cast requires the host activity to be a VodActivity; no class check is made here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VodActivity) activity).openPlayback(events.get(position).getVideo());
            }
        });
        // Focus is requested only for the row whose position equals focusedPosition.
        if(focusedPosition==position){
            holder.itemView.requestFocus();
        }

    }

    @Override
    public EventAdapter.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching it lets the card's layout parameters come
        // from the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_evento_vod, parent, false);
        return new EventAdapter.EventViewHolder(view);
    }
    /**
     * Only the new position is rebound; the row that held focus before is not notified.
     */
    public void setFocusedPosition(int position) {
        focusedPosition = position;
        notifyItemChanged(position);

    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        ImageView image;

        public EventViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.imageEvento);
            title=itemView.findViewById(R.id.tituloEvento);
            date =itemView.findViewById(R.id.fechaEvento);

        }
    }
}
