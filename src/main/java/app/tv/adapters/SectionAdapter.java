/*
 * Binds a list of items to card views in a RecyclerView, loads each card's image with Glide, and
 * sends a click to an activity chosen from the item's vod value, its runtime type and its section
 * type. When infinite scroll is on and there are at least five items, getItemCount reports ten
 * times the list size, and onBindViewHolder maps each adapter position back onto the list with a
 * modulo. Before a click starts an activity, it writes the chosen category or main channel into
 * the shared AppState singleton. It then cancels the pending requests in the shared Volley queue
 * and starts the activity only if an intent was built.
 */
package app.tv.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.model.BaseItem;
import app.model.Catalog;
import app.model.Section;
import app.support.AppState;
import com.example.android.tvleanback.android.activities.Ott;
import com.example.android.tvleanback.principal.MainActivity;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.principal.VodActivity;
import com.example.android.tvleanback.ui.PlaybackActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;
import java.util.List;

import tv.trapemn.android.zapster.tv.R;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    private Context context;
    private List<BaseItem> sections;
    /**
     * The layout resource inflated for every card; the constructor always replaces the default of
     * 0.
     */
    private int layoutId = 0;
    private AppState appState;
    /**
     * Package-private and true by default; when false, getItemCount returns the real list size.
     */
    boolean infiniteScroll = true;

    public SectionAdapter(Context context, ArrayList<BaseItem> sections, int layoutId) {
        this.context = context;
        this.sections = sections;
        this.layoutId = layoutId;
        this.appState = AppState.getInstance();
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(layoutId,
                parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder viewHolder, final int position) {
        // Stops before the modulo below, which would throw ArithmeticException on an empty list.
        if( sections.size() == 0) return ;
        // getItemCount() can report ten times the real size, so the adapter position wraps around; for
        // example, with 6 sections position 13 shows section 1.
        final int index = position % sections.size();

        BaseItem section = sections.get(index);
        // Uses the card URL as the image source when there is no icon.
        Object logometa = section.getIcon() != null ? section.getIcon() :section.getCardUrl();

        // Each image is center-cropped, given corners of radius 15 and requested at 195 by 110
        // pixels.
        GlideLoader.with(context).load(logometa).apply(new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(15))).override(195, 110).into(viewHolder.image);

        // Only the text before the first underscore is shown, so "Movies_HD" displays "Movies"; a
        // title without an underscore is shown whole.
        String[] divided = sections.get(index).getTitle().split("_");
        viewHolder.title.setText(divided[0]);
        // The font is loaded from assets again on every bind.
        Typeface typeface= Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Light.ttf");
        viewHolder.title.setTypeface(typeface);

        // A true value of the static sectionTitlesEnabled hides the title; a false value leaves
        // its visibility as it already was.
        if (MainActivity.sectionTitlesEnabled){
            viewHolder.title.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("SECCION PADRE", "focus");
                // The focus highlight applies only when the isSeccionRedounded resource is true;
                // losing focus makes the image background transparent again.
                if(context.getResources().getBoolean(R.bool.isSeccionRedounded)) {
                    View imagenView = v.findViewById(R.id.img);
                    if (hasFocus) {
                        imagenView.setBackgroundResource(R.drawable.redounded_seccion_padre);
                    } else {
                        imagenView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the item again at click time, using the wrapped index captured when the
                // row was bound.
                BaseItem section = sections.get(index);
                Log.d("SECCION_PADRE", "CLICK" + section.getTitle() + "VOD:" + section.getVod());
                Intent movement = null;
                // A vod of exactly 1 always opens VodActivity, whatever the item type.
                if(section.getVod() == 1){
                    movement = new Intent(context, VodActivity.class);
                    movement.putExtra("url_logosidebar",  section.getLogoUrl());
                } else {

                    // A Catalog item is stored as the AppState category and opens Ott when isOtt
                    // is true, otherwise the ui MainActivity.
                    if(section instanceof Catalog) {
                        Catalog category = ((Catalog) section);
                        Log.d("SECCION_PADRE", " ott:" + category.isOtt());
                        if (category.isOtt()) {
                            movement = new Intent(context, Ott.class);
                        } else {
                            movement = new Intent(context, com.example.android.tvleanback.ui.MainActivity.class);
                        }

                        appState.setCategory(category);
                    }

                    // A Section whose type is neither 1 nor 2 builds no intent, so the click only
                    // cancels requests.
                    if(section instanceof Section){
                        Section seccion =((Section)section);
                        Log.d("SECCION_PADRE", " tipo:" + seccion.getType());

                        // Type 1 launches another installed app by package name;
                        // getLaunchIntentForPackage returns null when it is not installed.
                        if( seccion.getType() == 1){
                            movement = context.getPackageManager().getLaunchIntentForPackage(seccion.getTarget());
                        }
                        if( seccion.getType() == 2){

                            // Every type-2 section sets the main channel to the static
                            // firstChannel before either branch runs.
                            appState.setMainChannel(MainActivity.firstChannel);
                            // Type 2 either opens dummy EPG playback or treats the target as
                            // a fully qualified activity class name; a bad name aborts the click.
                            if( seccion.getTarget().endsWith("EPG_Dummies")){
                                movement = new Intent(context, PlaybackActivity.class);
                                movement.putExtra("dummies", true);

                            }else{
                                Log.d("SECCION_PADRE", " action:no epg_dumies");
                                try {
                                    Class<?> clazz = Class.forName(seccion.getTarget());
                                    movement = new Intent(context, clazz);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }

                        }
                    }
                }

                // The filter returns true for every request, so everything queued is cancelled;
                // the class-not-found path returns before reaching this.
                RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });

                // No intent when the target app is not installed or the item has no action
                if (movement != null)
                    context.startActivity(movement);
            }
        });

    }

    @Override
    public int getItemCount() {
        // With 3 items the count is 3; with 6 items it is 60, or 6 when infinite scroll is off.
        return sections.size() < 5 || !infiniteScroll ? sections.size() : sections.size() * 10;
    }

    @Override
    public long getItemId(int position) {
        // The ID is the adapter position, so wrapped copies of the same item get different IDs.
        return position;
    }

    /**
     * Sends no change notification, so the new count applies only the next time the RecyclerView
     * reads getItemCount.
     */
    public void setInfiniteScroll(boolean infiniteScroll) { this.infiniteScroll = infiniteScroll; }

    /**
     * Looks up the title and image views once for each inflated card, and binds reuse them.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView image;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.nombre);
            image = itemView.findViewById(R.id.img);
        }
    }
}
