/*
 * Shows one category from the shared AppState as a TV screen, with a background image, a logo, an
 * image slider that advances on a timer, and a horizontal strip of section cards loaded as JSON
 * over Volley. Clicking a card in OttSectionAdapter calls back into this activity through its
 * public getters and collapseLayouts, which fill and reveal the programme grid. Two
 * ExpandableLayouts, expandableImagen and seg_layout_ott, record how deep the viewer has gone;
 * back steps out through them, and the slider only runs while expandableImagen is expanded.
 * Picking an item in ott_gd stores it in AppState and then either shows a QR dialog for locked
 * content or opens PlaybackActivity. All view fields are null until ButterKnife.bind runs in
 * onCreate.
 */
package com.example.android.tvleanback.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.request.RequestOptions;
import net.glxn.qrgen.android.QRCode;
import app.tv.adapters.GridAdapter;
import app.tv.adapters.ViewBackgroundTarget;
import app.data.Label;
import app.model.Catalog;
import app.model.Video;
import app.support.AppState;
import app.support.AppUtils;

import com.example.android.tvleanback.android.adapters.OttSectionAdapter;
import com.example.android.tvleanback.android.adapters.SliderPagerAdapter;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.ui.PlaybackActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class Ott extends FragmentActivity {
    /**
     * Receives the category background, or the default wave drawable, in loadBackground.
     */
    @BindView(R.id.ottActividad)
    LinearLayout rootLayout;

    /**
     * Its expanded state decides whether the slider runs and whether back leaves the activity.
     */
    @BindView(R.id.expandable_Imagen)
    ExpandableLayout expandableImagen;

    @BindView(R.id.seg_layout_ott)
    ExpandableLayout seg_layout_ott;

    @BindView(R.id.titulo_seccion)
    TextView titulo_seccion;

    @BindView(R.id.ott_programas)
    GridView programas;

    @BindView(R.id.nombre_playlist)
    TextView nombrePlaylist;

    @BindView(R.id.logoOtt)
    ImageView logoOtt;

    /**
     * Grid whose adapter is never set in this class; its click listener returns early while there
     * is none.
     */
    @BindView(R.id.ott_gd)
    GridView ott_gd;

    /**
     * Horizontal strip of section cards, filled by loadSections once the JSON arrives.
     */
    @BindView(R.id.grid)
    RecyclerView rv;

    //Slider
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * One Label per slider URL of the current category, rebuilt in onCreate; sliderAdapter reads
     * from this list.
     */
    private List<Label> sliderItems;
    private SliderPagerAdapter sliderAdapter;
    /**
     * Main-thread handler that drives slideRunnable; its callbacks are cleared on pause and on
     * collapse, so only one chain of reposts should run at a time.
     */
    private Handler slideHandler;
    private Runnable slideRunnable;


    /**
     * The AppState singleton, which holds the current category, the app path and the chosen
     * channel.
     */
    private AppState dataManager;

    private LinearLayoutManager sectionLayoutManager;

    /**
     * The image is decoded at the full screen size and centre-cropped, so it covers the root
     * layout without stretching.
     */
    private void loadBackground(){
        String imageUrl = dataManager.getCategory().getBackground();

        Point size = AppUtils.getScreenSize(this);

        RequestOptions imageOptions = new RequestOptions().centerCrop().override(size.x, size.y);

        // An empty background URL falls back to the bundled drawable rather than starting a Glide
        // load.
        if(!imageUrl.isEmpty()){
            GlideLoader.with(this)
                    .load(imageUrl)
                    .apply(imageOptions)
                    .into(new ViewBackgroundTarget(rootLayout));
        }else{
            rootLayout.setBackground(
                    getDrawable(R.drawable.fondo_onda));
        }
    }

    public void expandSegmentLayout(){
        seg_layout_ott.expand(true);
    }

    public TextView getNombrePlaylist(){
        return nombrePlaylist;
    }

    public GridView getOttGd() {
        return ott_gd;
    }

    public GridView getProgramas() {
        return programas;
    }

    public TextView getTituloSeccion() {return titulo_seccion;}

    /**
     * Toggles rather than collapses, so each layout flips its current state; from the strip view,
     * both collapsed, a section click expands both.
     */
    public void collapseLayouts(){
        expandableImagen.toggle();
        seg_layout_ott.toggle();
    }

    /**
     * Builds the section URL from AppState, fetches it, and replaces rv's adapter with the parsed
     * sections; with no category it does nothing.
     */
    public void loadSections(){

        if(dataManager.getCategory() == null){
            return;
        }
        String baseUrl = AppState.getInstance().getBaseUrl();
        // Drops the last four characters of the base URL before appending the app path; a base URL
        // shorter than four characters would throw here.
        String folderUrl = baseUrl.substring(0,baseUrl.length() - 4) + dataManager.getAppPath() + "/";
        // The section file name is "st" followed by the category's id, for example
        // id 7 gives ".../st7.json".
        String url = folderUrl + "st"+dataManager.getCategory().getId()+".json";
        // Volley delivers both callbacks on the main thread, so the views can be touched directly
        // inside them.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray jsonArray = new JSONArray(response);

                            ArrayList<Catalog> sections = new ArrayList<>();
                            // Each element must hold a "section" object with "card", "name" and
                            // "videos"; one missing key throws and stops the whole parse.
                            for(int l = 0; l < jsonArray.length(); l++) {

                                JSONObject categoryObj = jsonArray.getJSONObject(l);
                                JSONObject sectionObj = categoryObj.getJSONObject("section");

                                JSONArray videosArray = sectionObj.getJSONArray("videos");
                                Catalog section = new Catalog();

                                section.setCardUrl(sectionObj.getString("card"));
                                section.setTitle(sectionObj.getString("name"));
                                section.setVideos(AppUtils.parseVideos(videosArray, 0));
                                sections.add(section);
                            }

                            //Se cargan las secciones
                            OttSectionAdapter adapter = new OttSectionAdapter(Ott.this,sections,R.layout.section_vivo);
                            // A fresh adapter replaces any earlier one, so calling loadSections
                            // again reloads the strip rather than appending to it.
                            rv.setAdapter(adapter);


                            Point size = AppUtils.getScreenSize(Ott.this);

                            // Width of one card slot: card width plus 15dp of margin on each side.
                            // For example, a 200px card at density 2 gives 200 + 30*2 = 260px.
                            float espacio = getResources().getDimension(R.dimen.largo_tarjeta_ott) + (AppUtils.dpToPx(Ott.this,15)*2.0F);

                            // Only a strip narrower than the screen is resized and centred; four
                            // 260px slots give 1040px on a 1920px screen. A wider strip keeps its
                            // layout width and scrolls.
                            if(sections.size()*espacio < size.x){
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rv.getLayoutParams();
                                params.width = (int)espacio*sections.size();
                                params.gravity = Gravity.CENTER_HORIZONTAL;
                                rv.setLayoutParams(params);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });


        // The request queue comes from a shared manager obtained with this activity as context.
        RequestQueueManager.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Back moves down the nesting first: an open segment layout collapses back to the section
     * strip, otherwise the segment layout expands over the programme grid. Only when
     * expandableImagen is expanded does back leave the activity.
     */
    @Override
    public void onBackPressed() {

        if(!expandableImagen.isExpanded()){
            if(seg_layout_ott.isExpanded()){
                collapseLayouts();
                // Focus returns to the section strip, so the D-pad lands on the cards again.
                rv.requestFocus();
            }else{
                seg_layout_ott.expand();
                programas.requestFocus();
            }
        }else {
            super.onBackPressed();
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_ott);

        // Must run right after setContentView; every @BindView field used below is null until
        // then.
        ButterKnife.bind(this);

        sliderItems = new ArrayList<>();

        Log.d("ottactivity","vista ott");
         expandableImagen.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // COLLAPSED stops the slider timer and EXPANDED restarts it, so the slider only
                // advances while expandableImagen is expanded.
                if(state == ExpandableLayout.State.COLLAPSED){
                    if(slideHandler != null)
                    slideHandler.removeCallbacksAndMessages(null);
                }
                if(state == ExpandableLayout.State.EXPANDED){
                    // slideHandler is created after this listener is set, so an update with state
                    // EXPANDED arriving before that point would throw.
                    slideHandler.post(slideRunnable);
                }
            }
        });

        // Must be set before loadSections, which reads the category and app path from it.
        dataManager = AppState.getInstance();

        sectionLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(sectionLayoutManager);

        // loadSections returns early for a null category, so the check below can come after it and
        // still close the screen.
        loadSections();

        if(dataManager.getCategory() == null){
            finish();
            return;
        }
        GlideLoader.with(this)
                .load(dataManager.getCategory().getIconUrl())
                .into(logoOtt);

        /* Animación del slider */
        slideHandler = new Handler();
        // Moves one page forward and wraps to the first page, then reposts itself. With 3 slides,
        // index 2 goes to 0. With no adapter it only reposts.
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                if (sliderAdapter != null) {
                    int cantidadSlider = sliderAdapter.getCount();
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem < cantidadSlider - 1) {
                        viewPager.setCurrentItem(currentItem + 1, true);
                    } else {
                        viewPager.setCurrentItem(0, true);
                    }
                }
                // The four-second repost keeps the chain going until removeCallbacksAndMessages
                // clears it.
                slideHandler.postDelayed(this, 4000);
            }
        };

        sliderItems.clear();
        // Each category slider entry is treated as one slider image URL.
        for(String tag : dataManager.getCategory().getSliders()){
            Label label = new Label();
            label.setImageUrl(tag);
            sliderItems.add(label);
        }

        sliderAdapter = new SliderPagerAdapter(sliderItems,this);
        viewPager.setAdapter(sliderAdapter);
        // Keeps D-pad focus off the slider, so it moves between the strip and the grids.
        viewPager.setFocusable(false);

        loadBackground();

        // A named reference for the anonymous listener, which needs the activity as a context for
        // the inflater and the dialog.
        final Ott activity = this;


        ott_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                GridAdapter canales = (GridAdapter)ott_gd.getAdapter();

                if(canales == null) {
                    return;
                }

                Video video = (Video) canales.getItem(position);

                // The item becomes the main channel in AppState before the lock check, so a locked
                // item is stored too.
                dataManager.setReady(true);
                dataManager.setMainChannel(video);

                // Locked items open a cancelable dialog with a generated QR bitmap in place of
                // playback.
                if(video.isLocked()){
                    LayoutInflater inflater= LayoutInflater.from(activity);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    View view = inflater.inflate(R.layout.qr, null);

                    Bitmap qrBitMap = QRCode.from("http://unlock.example/3434").bitmap();
                    ((ImageView)view.findViewById(R.id.qr)).setImageBitmap(qrBitMap);
                    alertDialogBuilder.setView(view);
                    alertDialogBuilder.setTitle("Contenido Premium");
                    alertDialogBuilder.setMessage("Este contenido es Premium. Escanea este código para habilitarlo.");
                    alertDialogBuilder.setCancelable(true);
                    // The button has no action of its own; pressing it only closes the dialog.
                    alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    alertDialogBuilder
                            .show();
                }else{
                    // The intent carries no extras; the chosen video is left in AppState by
                    // setMainChannel above.
                    Intent channelIntent = new Intent(Ott.this, PlaybackActivity.class);
                    startActivity(channelIntent);
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the slider while paused; onResume restarts it if the image layout is expanded.
        if(slideHandler != null)
        slideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setContext(this);

        // Restarts the slider only when expandableImagen is expanded, matching the expansion
        // listener.
        if(expandableImagen.isExpanded()) {
            slideHandler.post(slideRunnable);
        }

    }
}
