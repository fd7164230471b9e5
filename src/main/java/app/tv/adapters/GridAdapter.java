/*
 * Supplies grid cells for a list of Video items. Each cell has an image, title and description, a
 * premium badge when the item is locked, and the first cell also gets a nuevo_capitulo image.
 * Every getView call inflates a fresh cell, so convertView is never reused.
 */
package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Video;
import app.support.AppUtils;

import com.example.android.tvleanback.utils.glide.GlideLoader;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

public class GridAdapter extends BaseAdapter {

    private ArrayList<Video> channels;
    private Context context;

    public GridAdapter(ArrayList<Video> channels, Context context) {
        this.channels = channels;
        this.context = context;
    }
    /**
     * Empties the list passed to the constructor, which is held rather than copied. The grid is
     * not notified here.
     */
    public void clear() {
        channels.clear();
    }
    
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the Video's hashCode, not its position.
        return channels.get(position).hashCode();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.item_grid_ott, null);
        ImageView ivImage = gridView.findViewById(R.id.grid_image);
        TextView tvTitle = gridView.findViewById(R.id.titulo);
        TextView tvSubtitle = gridView.findViewById(R.id.subtitulo);
        ImageView ivPremium = gridView.findViewById(R.id.premium);

        // Images are capped at a third of the screen width in a 4:3 shape; for example, a screen
        // 1920 pixels wide gives 640 by 480.
        int maxWidth = AppUtils.getScreenSize(context).x/3;
        int maxHeight = maxWidth * 3 / 4;
        GlideLoader.with(context)
                .load(channels.get(position).getImage())
                .apply((new RequestOptions()).override(maxWidth, maxHeight).dontAnimate())
                .into(ivImage);
        // For unlocked items, the premium view stays as the layout defines it.
        if(channels.get(position).isLocked())
            ivPremium.setImageResource(R.drawable.premium);
        tvTitle.setText(channels.get(position).getTitle());
        tvSubtitle.setText(channels.get(position).getDescription());
        // Only the cell at position 0 gets the nuevo_capitulo drawable.
        if(position == 0) {
            ImageView ivNuevo = gridView.findViewById(R.id.nuevo);
            GlideLoader.with(context)
                    .load(R.drawable.nuevo_capitulo)
                    .into(ivNuevo);
        }
        return gridView;
    }
}
