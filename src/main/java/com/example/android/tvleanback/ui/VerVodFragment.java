/*
 * Shows a VOD detail page: an image, title, expandable description, detail line, horizontal season
 * tabs and a vertical chapter list. bindVod takes a JSON object, resets both lists, builds seasons
 * from "sections" or one default season, then calls loadChapters(0). SeasonAdapter calls
 * loadChapters and scrollToOffset when a tab is clicked, and it shares the seasons list with this
 * fragment. bindVod relies on the views and adapters that onCreateView sets up, so onCreateView
 * must run first.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Video;

import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class VerVodFragment extends Fragment {
    ImageView contentImage;
    TextView titleView;
    TextView descriptionView;
    TextView detailView;

    NestedScrollView scrollView;

    RecyclerView seasonList;
    LinearLayoutManager seasonLayoutManager;
    SeasonAdapter seasonAdapter;

    RecyclerView chapterList;
    LinearLayoutManager chapterLayoutManager;
    ChapterAdapter chapterAdapter;
    /**
     * Row and card index of the ContenidoVodFragment card that opened this page; Back gives that
     * card the focus again.
     */
    public int sourceRow = 0;
    public int sourceCard = 0;
    Boolean descriptionExpanded = false;

    /**
     * This is the same list object SeasonAdapter holds, so adding to it here and notifying updates
     * the tabs.
     */
    ArrayList<Season> seasons = new ArrayList<>();
    ArrayList<Episode> chapters = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ver_vod, container, false);
        scrollView = view.findViewById(R.id.scrollVer);

        contentImage = view.findViewById(R.id.imageContenido);
        titleView = view.findViewById(R.id.tituloVer);
        descriptionView = view.findViewById(R.id.descripcionVer);
        detailView = view.findViewById(R.id.detalleVer);

        seasonList = view.findViewById(R.id.rvTemporadas);
        seasonLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        seasonList.setLayoutManager(seasonLayoutManager);
        seasonAdapter = new SeasonAdapter(seasons,this);
        seasonList.setAdapter(seasonAdapter);


        chapterList = view.findViewById(R.id.rvCapitulos);
        chapterLayoutManager = new LinearLayoutManager(getContext());
        chapterList.setFocusable(false);
        chapterList.setHasFixedSize(true);
        chapterList.setItemViewCacheSize(20);
        chapterList.setDrawingCacheEnabled(true);
        chapterList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // A new list is made each time the view is created and handed to ChapterAdapter.
        // loadChapters adds to this field, so the field and the adapter must refer to the same
        // list.
        chapters = new ArrayList<>();
        chapterAdapter = new ChapterAdapter(chapters,getActivity());

        chapterList.setLayoutManager(chapterLayoutManager);
        chapterList.setAdapter(chapterAdapter);

        // A click toggles between the full text and three lines ending in an ellipsis;
        // descriptionExpanded tracks which one is shown.
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!descriptionExpanded){
                    // Integer.MAX_VALUE lifts the line limit so the whole description is shown.
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionView.setEllipsize(null);
                    descriptionExpanded = true;
                }else{
                    descriptionView.setMaxLines(3);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    descriptionExpanded = false;
                }
            }
        });

        descriptionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus scrolls the page to the top (offset 0). Losing focus collapses the
                // description back to three lines and resets the flag.
                if(hasFocus){
                    scrollToOffset(0);
                }else {
                    descriptionView.setMaxLines(3);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    descriptionExpanded = false;
                }

            }
        });


        return view;
    }
    public void bindVod(JSONObject vod) throws JSONException {
        seasonList.requestFocus();
        // Both adapters are cleared before filling, so a second bind replaces the previous VOD's
        // seasons and chapters instead of appending to them.
        chapterAdapter.clearItems();
        seasonAdapter.clear(); //re-initialize
        String seasonsLabel ;
        titleView.setText(vod.getString("nombre"));
        descriptionView.setText(vod.getString("description"));

        JSONArray imagesArray = vod.getJSONArray("sliders");


            // Only the first slider's "imagen" is loaded into contentImage. An empty array leaves
            // the image as it was.
            for(int i =0; i < imagesArray.length(); i++){
                if(i==0){
                    JSONObject imageObject = (JSONObject) imagesArray.get(i);
                    GlideLoader.with(getContext())
                            .load( imageObject.getString("imagen") )
                             .into( contentImage );
                }

            }


        ArrayList<Video> videos = new ArrayList<>();

        // Each section becomes a season built from its "nombre" and "videos"; st_id is passed but
        // not kept. For example, 3 sections give the label "3 Temporadas".
        if(vod.has("sections")) { //If we have sections, create the seasons
            for(int i = 0; i< vod.getJSONArray("sections").length(); i++){
                videos = new ArrayList<>();
                JSONObject sectionJson = (JSONObject) vod.getJSONArray("sections").get(i);
                seasons.add(new Season(sectionJson.getInt("st_id"),sectionJson.getString("nombre"),sectionJson.getJSONArray("videos"),null));
            }
            seasonsLabel = vod.getJSONArray("sections").length()+" Temporadas";
        }else{ //everything's a season in this world

            // Without "sections", the whole top-level "videos" array becomes one season named
            // "Temporada 1".
            seasons.add(new Season(0,"Temporada 1",vod.getJSONArray("videos"),null));
            seasonsLabel = "1 Temporada";
        }
        seasonAdapter.notifyDataSetChanged();

        // Season 0 is loaded to match SeasonAdapter's initial selectedIndex of 0. An empty
        // "sections" array leaves seasons empty, and then get(0) throws IndexOutOfBoundsException.
        loadChapters(0);

        // For example, a tag_name of "Drama" with 2 sections gives "Drama - 2 Temporadas".
        detailView.setText(vod.getString("tag_name")+" - "+seasonsLabel);

    }


    /**
     * Clears the chapters, then adds one Episode for each video of the chosen season. Each entry
     * needs nombre, imagen, descripcion, numero, cn_id and link, or getString/getInt throws a
     * JSONException before notifyDataSetChanged runs. The Episode gets the same title, description
     * and image as its Video.
     */
    public void loadChapters( int seasonIndex) throws JSONException {
        chapterAdapter.clearItems();
        for(int i = 0; i< seasons.get(seasonIndex).getVideos().length(); i++){
            JSONObject videoJson = (JSONObject) seasons.get(seasonIndex).getVideos().get(i);

            Video video = new Video();
            video.setTitle(videoJson.getString("nombre"));
            video.setImage(videoJson.getString("imagen"));
            video.setDescription(videoJson.getString("descripcion"));
            video.setNumber(videoJson.getInt("numero"));
            video.setChannelId(videoJson.getString("cn_id"));
            // Every chapter built here is marked as not live.
            video.setLive(false);
            video.setLink(videoJson.getString("link"));

            chapters.add(new Episode(
                    videoJson.getString("nombre"),
                    videoJson.getString("descripcion"),
                    "26 minutos",
                    videoJson.getString("imagen"),
                    video
                    ));
        }
        chapterAdapter.notifyDataSetChanged();
    }

    public void scrollToOffset(int offset){
        // An offset of 1 means "scroll to the season list" and becomes the list's top minus 10 px;
        // for example, a top of 480 gives 470. Any other value is used as the Y position as it is.
        if(offset==1)
            offset = seasonList.getTop()-10;

        // offset is reassigned above, so it is copied into a local that never changes, which the
        // Runnable can capture.
        int scrollY = offset;
        // post queues the scroll on the view's message queue, so it runs after the current work,
        // such as a tab click that has just reloaded the chapters.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, scrollY);

            }
        });
    }


}
