/*
 * Displays one section's cards as rounded images, and each adapter knows its own sectionIndex. A
 * click opens a card whose Video is null by passing its section, position and JSON to
 * VodActivity.showVodVideo. A card that has a Video is opened with openPlayback instead. Both
 * happen only when the host's class is exactly VodActivity. Focus is driven from outside through
 * setFocus. A bound row requests focus only when the stored section matches this adapter's
 * sectionIndex and the stored item matches its position.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.example.android.tvleanback.principal.VodActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;

import org.json.JSONException;

import tv.trapemn.android.zapster.tv.R;

class VodCardAdapter extends RecyclerView.Adapter<VodCardAdapter.CardViewHolder> {
    ArrayList<VodCard> cards;
    private Activity activity;
    /**
     * focusedSection and focusedItem start at 0, so the first card of section 0 takes focus on
     * bind until setFocus is called.
     */
    int focusedSection,focusedItem,sectionIndex;
    public VodCardAdapter(int sectionIndex, Activity activity, ArrayList<VodCard> cards ){
        this.sectionIndex=sectionIndex;
        this.cards=cards;
        this.activity=activity;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        // Clipping both the image and its container to their outlines keeps the content inside the
        // views' shaped bounds.
        holder.image.setClipToOutline(true);
        holder.container.setClipToOutline(true);
        GlideLoader.with(holder.image.getContext())
                .load(cards.get(position).getImageUrl())
            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(6)))
            .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("click hijo", "onClick: "+position);
                // An exact class check, so hosts other than VodActivity ignore clicks.
                if (activity.getClass().equals(VodActivity.class)) {
                    try {
                        // A null Video means the card carries only JSON; for example, a click on
                        // card 3 in section 1 calls showVodVideo(1, 3, json).
                        if (cards.get(position).getVideo()==null) {
                            ((VodActivity) activity).showVodVideo(sectionIndex, position, cards.get(position).getJson());
                        }else{
                            Log.d("videotarjeta", "antes de abrir1"+cards.get(position).getVideo().getTitle());
                            ((VodActivity) activity).openPlayback(cards.get(position).getVideo());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Example: after setFocus(2, 4), the adapter with sectionIndex 2 focuses row 4, while the
        // adapter with sectionIndex 1 focuses nothing.
        if(focusedSection==sectionIndex && focusedItem==position ) {
            Log.d("focushijo2", String.valueOf(focusedSection)+"-"+String.valueOf(focusedItem));
            if(holder.itemView!=null) {
                holder.itemView.requestFocus();
                Log.d("focushijo3", String.valueOf(focusedSection)+"-"+String.valueOf(focusedItem));

           }
        }


    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_vod, parent, false);
        return new CardViewHolder(view);
    }
    // Permite modificar el elemento focuseado desde afuera
    public void setFocus(int section,int position){
        // Only the given position is rebound; on an adapter for another section the values are
        // stored, but no row takes focus because sectionIndex differs.
        focusedSection=section;
        focusedItem = position;
        notifyItemChanged(position);

    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
    public class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout container;
        public CardViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.imageContenido);
            container=itemView.findViewById(R.id.card_vod_ancho);
        }
    }
}
