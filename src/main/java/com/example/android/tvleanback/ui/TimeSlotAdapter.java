/*
 * Shows each string of the hours array as one text row. The item count is the array length, so the
 * array must be non-null and fixes the list size.
 */
package com.example.android.tvleanback.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tv.trapemn.android.zapster.tv.R;

class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotHolder> {
    String[] hours;
    public TimeSlotAdapter(String[] hours){
        this.hours = hours;
    }

    @Override
    public void onBindViewHolder(TimeSlotHolder holder, int position) {
        // The position indexes the array directly, so the rows appear in array order.
        holder.hourText.setText(hours[position]);
    }

    @Override
    public TimeSlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hora_item_guia,null,false);
        return new TimeSlotHolder(view);
    }

    @Override
    public int getItemCount() {
        return hours.length;
    }

    public class TimeSlotHolder extends RecyclerView.ViewHolder{
        TextView hourText;
        public TimeSlotHolder(View itemView) {
            super(itemView);
            hourText = itemView.findViewById(R.id.tx_hora);
        }
    }
}
