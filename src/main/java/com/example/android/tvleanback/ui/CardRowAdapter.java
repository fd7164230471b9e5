/*
 * Binds a vertical list of VodSection rows, each shown as a title above a horizontal RecyclerView
 * of VodCards served by a new VodCardAdapter. The row adapter keeps one focused row and card
 * index. setFocus stores them and rebinds that row. On bind they are handed to the new card
 * adapter, and the focused row scrolls to its card. addRow and clearRows change the shared rows
 * list and notify the RecyclerView.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

/**
 * Adapter to bind a row of Cards.
 */
class CardRowAdapter extends RecyclerView.Adapter<CardRowAdapter.CardRowHolder> {
    ArrayList<VodSection> rows;
    /**
     * Holds only the card adapter made by the latest bind, since every onBindViewHolder call
     * replaces it.
     */
    VodCardAdapter cardAdapter;

    private Activity activity;
    /**
     * Both focus indexes start at 0, so until setFocus is called, card 0 of row 0 is passed as the
     * focus to each new card adapter.
     */
    int focusedRow;
    int focusedPosition;


    public CardRowAdapter(Activity activity, ArrayList<VodSection> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    public void addRow(VodSection row) {
        rows.add(row);
        notifyDataSetChanged();
    }

    public void clearRows() {
        int size = rows.size();
        rows.clear();
        // The size is read before clearing, because afterwards it would be 0 and the removal
        // notice would cover no items.
        notifyItemRangeRemoved(0, size);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(CardRowHolder holder, int position) {
        // Each bind builds a fresh list and adapter for the row and copies the section's cards
        // into it one by one.
        ArrayList<VodCard> rowCards = new ArrayList<>();
        cardAdapter = new VodCardAdapter(position,activity,rowCards);
        cardAdapter.setFocus(focusedRow,focusedPosition);

        for(int i = 0; i< rows.get(position).getCards().size() ; i++){
            rowCards.add(rows.get(position).getCards().get(i));
        }

        holder.rowTitle.setText(rows.get(position).getTitle());
        holder.cardList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        holder.cardList.setItemAnimator(null);
        holder.cardList.setAdapter(cardAdapter);

        // Only the focused row scrolls, and only when its card index is above 2. For example,
        // focusedPosition 5 scrolls to card 5, while 0 to 2 leave the list at its start.
        if(position == focusedRow && focusedPosition > 2){
            holder.cardList.scrollToPosition(focusedPosition); //scroll to the focused card
        }

    }

    @Override
    public CardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_vod, parent, false);
        return new CardRowHolder(view);
    }


    public void setFocus(int row, int position) {
        focusedRow = row;
        focusedPosition = position;
        // Only the newly given row is rebound; the row that held the focus before is not notified
        // here.
        notifyItemChanged(row);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class CardRowHolder extends RecyclerView.ViewHolder {
        RecyclerView cardList;
        TextView rowTitle;

        public CardRowHolder(View itemView) {
            super(itemView);
            cardList = itemView.findViewById(R.id.rvHijoContenido);
            rowTitle = itemView.findViewById(R.id.tituloPadreContenido);
            cardList.setItemViewCacheSize(20);
            cardList.setDrawingCacheEnabled(true);
            cardList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            cardList.setNestedScrollingEnabled(true);

        }
    }


}
