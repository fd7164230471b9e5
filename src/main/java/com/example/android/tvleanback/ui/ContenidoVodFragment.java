/*
 * Builds a VOD screen with a header slider, a strip of categories and rows of cards, all from
 * JSON. parseSections appends one Season per category to the strip and populates the first one.
 * populateSection(index) rebuilds the slider entries from that section's "sliders" and one card
 * row per entry of its videos array. A Timer started in onCreateView pages the ViewPager, and each
 * page change refreshes and animates the text overlay from sliderItems. The host activity must
 * implement SectionListener, and the views must exist (onCreateView) before parseSections is
 * called.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.tv.adapters.SliderPagerAdapter;
import app.model.ContentInfo;
import app.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

/**
 * VOD screen: an auto-rotating header slider, a strip of categories and rows of content cards.
 */
public class ContenidoVodFragment extends Fragment {

    ViewPager pager;

    NestedScrollView scrollView;

    RecyclerView categoriesView;

    RecyclerView contentView;

    TextView sliderLabel;

    TextView sliderTitle;

    TextView sliderDetail;

    TextView sliderDesc;

    LinearLayout sliderContainer;

    ArrayList<VodSection> contentRows;
    CardRowAdapter contentAdapter;
    LinearLayoutManager horizontalLayoutManager;
    LinearLayoutManager contentLayoutManager;
    /**
     * Data for the categories strip; the list is handed to ContentCategoryAdapter, and
     * parseSections notifies that adapter after appending.
     */
    ArrayList<Season> sections = new ArrayList<>();

    /**
     * Null until populateSection runs; the page-change listener and the timer's logging read it.
     */
    List<ContentInfo> sliderItems;

    ContentCategoryAdapter categoriesAdapter;


    /**
     * The page the timer shows next; it is reset to 1 when it wraps.
     */
    int currentPage = 0;
    /**
     * Created in startAutoSlide and cancelled in onDestroy.
     */
    Timer timer;
    SliderPagerAdapter sliderAdapter;

    SectionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement SectionListener throws a
        // RuntimeException.
        if (context instanceof SectionListener) {
            listener = (SectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contenido_vod, container, false);
        scrollView = v.findViewById(R.id.scrollContenido);
        pager = v.findViewById(R.id.sliderPager);

        // Keeps D-pad focus off the slider pager so focus moves between the categories and the
        // cards.
        pager.setFocusable(false);

        sliderContainer = v.findViewById(R.id.linearSlider);
        sliderLabel = v.findViewById(R.id.etiquetaSlider);
        sliderTitle = v.findViewById(R.id.tituloSlider);
        sliderDetail = v.findViewById(R.id.detalleSlider);
        sliderDesc = v.findViewById(R.id.descSlider);

        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }

        categoriesView = v.findViewById(R.id.rvCategoriasVod);
        horizontalLayoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
        categoriesView.setLayoutManager(horizontalLayoutManager);
        categoriesAdapter = new ContentCategoryAdapter(sections, ContenidoVodFragment.this);
        categoriesView.setAdapter(categoriesAdapter);

        contentView = v.findViewById(R.id.rvPadreContenido);
        contentView.setFocusable(false);

        // A cache of 20 rows and no item animator, so rows rebuilt by populateSection appear
        // without change animations.
        contentView.setHasFixedSize(true);
        contentView.setItemViewCacheSize(20);
        contentView.setDrawingCacheEnabled(true);
        contentView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        contentRows = new ArrayList<>();
        contentAdapter = new CardRowAdapter(getActivity(), contentRows);
        contentLayoutManager = new LinearLayoutManager(getContext());
        contentView.setLayoutManager(contentLayoutManager);
        contentView.setAdapter(contentAdapter);
        contentView.setItemAnimator(null);
        // Nested scrolling is disabled so scroll gestures move the outer NestedScrollView as a
        // whole.
        contentView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(contentView, false);

        // The timer fires right away and then every 10 seconds. It is cancelled in onDestroy, so
        // startAutoSlide must not run again without cancelling first, or a second timer keeps
        // paging.
        startAutoSlide(10);
        // Intro for the overlay: it starts 20 px above its place and fully transparent, slides in
        // over 1 s after a 4 s delay, then fades back out 14 s later.
        sliderContainer.setTranslationZ(1);
        sliderContainer.setVisibility(View.VISIBLE);
        sliderContainer.setTranslationY(-20);
        sliderContainer.setAlpha(0);
        sliderContainer.animate().setStartDelay(4000)   .translationY(0).setDuration(1000).alpha(1).setListener(null).withEndAction(new Runnable() {
            @Override
            public void run() {
                sliderContainer.animate().setStartDelay(14000).setListener(null).setDuration(1000).translationY(-20).alpha(0);

            }
        });

        // On every page change the overlay texts come from sliderItems at that page, and the
        // overlay fades in at once and fades out again after 8 s.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (sliderItems.size() > 0) {
                    sliderTitle.setText(sliderItems.get(i).getName());
                    sliderLabel.setText("ESTRENO");
                    sliderTitle.setText(sliderItems.get(i).getName());
                    sliderDetail.setText(sliderItems.get(i).getDetail());
                    sliderDesc.setText(sliderItems.get(i).getDescription());
                }
                Log.d("onpageselected", "" + i);
                sliderContainer.animate().translationY(0).setStartDelay(0).setDuration(1000).alpha(1).setListener(null).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        sliderContainer.animate().setStartDelay(8000).setListener(null).setDuration(1000).translationY(-20).alpha(0);

                    }
                });
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // Stops the paging timer, whose task would otherwise keep posting work to the activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The offset is a y position in pixels, except that 1 is a marker. Example: if the categories
     * strip's top is at 600, it scrolls to 590. fling(0) halts any running fling before the smooth
     * scroll, and post defers the scroll until after pending layout.
     */
    public void scrollToTop(final int offset) {
        int newOffset = offset;

        // An offset of 1 means: scroll to just above the categories strip
        if (offset == 1) {
            newOffset = categoriesView.getTop() - 10;
        }

        final int finalNewOffset = newOffset;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, finalNewOffset);
            }
        });
    }

    /**
     * Categories are appended to sections without clearing it, so calling this twice duplicates
     * the strip. The first category, if any, is shown. For "Series" the items come from "sections"
     * instead of "videos".
     */
    public void parseSections (JSONObject sectionJson){
        try {
            // The categories are parsed from the string form of the "sections" value.
            JSONArray categoriesJson = new JSONArray(sectionJson.getString("sections"));
            for (int i=0; i < categoriesJson.length(); i++) {
                JSONArray items;
                JSONObject section = categoriesJson.getJSONObject(i);
                if(section.getString("nombre").equals("Series")){
                    items = section.getJSONArray("sections");
                }else{
                    items = section.getJSONArray("videos");
                }
                sections.add(new Season(section.getInt("st_id"), section.getString("nombre"), items, section.getJSONArray("sliders")));
            }
            categoriesAdapter.notifyDataSetChanged();
            if (sections.size() > 0) populateSection(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are cleared first, so a JSONException from a missing key leaves the screen partly
     * built. Each call replaces the slider adapter and rebuilds every row for the section at
     * index.
     */
    public void populateSection(int index) throws JSONException {

        contentAdapter.clearRows();

        // A new list on each call; the previous SliderPagerAdapter keeps the old one.
        sliderItems = new ArrayList<ContentInfo>();

        // Build one slider entry per slide; slides pointing at a series (vod_id) get its details
        for (int i = 0; i < sections.get(index).getSliders().length(); i++) {

            JSONObject slide = (JSONObject) (sections.get(index).getSliders().get(i));

            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setImageUrl(slide.getString("imagen"));


            // A slide without "vod_id" gets only its image, so its overlay texts stay empty.
            if(slide.has("vod_id")) {
                for (int j = 0; j < sections.get(index).getVideos().length(); j++) {

                    JSONObject categoryObject = (JSONObject) (sections.get(index).getVideos().get(j));


                    // For "Series", every sub_section of every category is checked against the
                    // slide's vod_id. If several match, the last one wins; the category index j
                    // and the position k are stored through setSeason and setYear.
                    if (sections.get(index).getName().equals("Series")) {

                        sliderContainer.setVisibility(View.VISIBLE);

                        for (int k = 0; k < categoryObject.getJSONArray("sub_sections").length(); k++) {
                            JSONObject categoryItem = categoryObject.getJSONArray("sub_sections").getJSONObject(k);

                            if (categoryItem.getInt("st_id") == slide.getInt("vod_id")) {
                                contentInfo.setSynopsis("ESTRENO");
                                contentInfo.setName(categoryItem.getString("nombre"));
                                contentInfo.fromJson(categoryItem);
                                contentInfo.setSeason(j);
                                contentInfo.setYear(k);

                                // A single-season series keeps the "1 Temporada" label.
                                String title = "1 Temporada";
                                if (categoryItem.has("sections")) {
                                    if (categoryItem.getJSONArray("sections").length() > 0) {
                                        // Example: 3 seasons give "3 Temporadas". An empty
                                        // "sections" array keeps "1 Temporada" and sets no video.
                                        if (categoryItem.getJSONArray("sections").length() > 1) title = categoryItem.getJSONArray("sections").length() + " Temporadas";
                                        // The first episode of the first season becomes the
                                        // slide's playable video.
                                        JSONObject firstVideo = categoryItem.getJSONArray("sections").getJSONObject(0).getJSONArray("videos").getJSONObject(0);

                                        Video slideVideo = new Video();
                                        Log.d("SLIDER", "video tarjeta slider: " + firstVideo.getString("link"));
                                        slideVideo.setTitle(firstVideo.getString("nombre"));
                                        slideVideo.setImage(firstVideo.getString("imagen"));
                                        slideVideo.setDescription(firstVideo.getString("descripcion"));
                                        slideVideo.setNumber(firstVideo.getInt("numero"));
                                        slideVideo.setChannelId(firstVideo.getString("cn_id"));
                                        slideVideo.setLink(firstVideo.getString("link"));
                                        slideVideo.setLive(false);
                                        contentInfo.setVideo(slideVideo);
                                    }
                                } else {
                                    // An item without "sections" takes its own first entry in
                                    // "videos" as the slide's video.
                                    JSONObject firstVideo = categoryItem.getJSONArray("videos").getJSONObject(0);

                                    Video slideVideo = new Video();
                                    Log.d("SLIDER", "video tarjeta slider: " + firstVideo.getString("link"));
                                    slideVideo.setTitle(firstVideo.getString("nombre"));
                                    slideVideo.setImage(firstVideo.getString("imagen"));
                                    slideVideo.setDescription(firstVideo.getString("descripcion"));
                                    slideVideo.setNumber(firstVideo.getInt("numero"));
                                    slideVideo.setChannelId(firstVideo.getString("cn_id"));
                                    slideVideo.setLink(firstVideo.getString("link"));
                                    slideVideo.setLive(false);
                                    contentInfo.setVideo(slideVideo);
                                }

                                // Gives a detail text such as "Drama - 2 Temporadas", using the
                                // item's tag_name and the season label.
                                contentInfo.setDetail(categoryItem.getString("tag_name") + " - " + title);
                                contentInfo.setDescription(categoryItem.getString("description"));
                            }


                        }
                    } else {

                        // Visibility is set only while scanning slides that have a vod_id, so a
                        // non-Series section with no such slide leaves the overlay as it was.
                        sliderContainer.setVisibility(View.GONE);

                        if (categoryObject.has("videos")) {
                            for (int k = 0; k < categoryObject.getJSONArray("videos").length(); k++) {

                                JSONObject categoryItem = categoryObject.getJSONArray("videos").getJSONObject(k);

                            }
                        }


                    }
                }
            }
            // Every slide adds an entry even when nothing matched, so the pager has one page per
            // slide.
            sliderItems.add(contentInfo);

        }

        // The first slide's texts are written here so page 0 shows its details before any page
        // change.
        if(sliderItems.size() > 0) {
            sliderLabel.setText("ESTRENO");
            sliderTitle.setText(sliderItems.get(0).getName());
            sliderDetail.setText(sliderItems.get(0).getDetail());
            sliderDesc.setText(sliderItems.get(0).getDescription());
        }
        sliderAdapter = new SliderPagerAdapter(sliderItems, getContext());

        pager.setAdapter(sliderAdapter);


        // One content row per category of the section
        for (int j = 0; j < sections.get(index).getVideos().length(); j++) {

            JSONObject categorySection = (JSONObject) (sections.get(index).getVideos().get(j));
            ArrayList<VodCard> cards = new ArrayList<>();

            // Series rows get one card per sub_section, using its icon and no Video. Other rows
            // get a card with a Video built from the sub_section. Either way, the row title comes
            // from the first sub_section, so an empty "sub_sections" array throws JSONException.
            if (sections.get(index).getName().equals("Series")) {

                for (int k = 0; k < categorySection.getJSONArray("sub_sections").length(); k++) {

                    JSONObject subSection = categorySection.getJSONArray("sub_sections").getJSONObject(k);

                    cards.add(new VodCard(0, subSection.getString("nombre"), subSection.getString("icono"), subSection, null));
                }
                String rowTitle = categorySection.getJSONArray("sub_sections").getJSONObject(0).getString("tag_name");
                contentAdapter.addRow(new VodSection(rowTitle, cards));
            } else {

                for (int k = 0; k < categorySection.getJSONArray("sub_sections").length(); k++) {
                    JSONObject subSection = categorySection.getJSONArray("sub_sections").getJSONObject(k);
                    Video video = new Video();
                    video.setTitle(subSection.getString("nombre"));
                    video.setImage(subSection.getString("imagen"));
                    video.setDescription(subSection.getString("descripcion"));
                    video.setNumber(subSection.getInt("numero"));
                    video.setChannelId(subSection.getString("cn_id"));
                    video.setLink(subSection.getString("link"));
                    video.setLive(false);
                    cards.add(new VodCard(0, subSection.getString("nombre"), subSection.getString("imagen"), subSection, video));
                }
                String rowTitle = categorySection.getJSONArray("sub_sections").getJSONObject(0).getString("tag_name");
                contentAdapter.addRow(new VodSection(rowTitle, cards));
            }


        }


        contentView.setNestedScrollingEnabled(false);
        // Places the content list below the categories strip, which requires that the list's
        // parent be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rvCategoriasVod);
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Logs the pair of indices, then forwards them to the row adapter's setFocus.
     */
    public void onChildSelected(int rowIndex, int childIndex) {
        Log.d("indexpadrehijo", String.valueOf(rowIndex) + "-" + String.valueOf(childIndex));
        contentAdapter.setFocus(rowIndex, childIndex);
    }

    /**
     * The delay is in seconds, so 10 schedules a run every 10000 ms with the first run at once.
     * Each call overwrites the timer field.
     */
    public void startAutoSlide(int delay) {
        timer = new Timer(); // This will create a new Thread
        timer.scheduleAtFixedRate(new SlideTimerTask(), 0, delay * 1000); // delay in seconds
    }

    /**
     * Runs on the Timer's own thread, so all pager work is posted to the UI thread.
     */
    class SlideTimerTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a separate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing until populateSection has set an adapter.
                    if (sliderAdapter != null) {
                        // Past the last page it wraps back to page 0 and the counter moves on to
                        // 1. The post-increment shows the current page first and then moves the
                        // counter on.
                        if (currentPage >= sliderAdapter.getCount()) {
                            // Example with 3 pages: ticks show 0, 1 and 2 while the counter
                            // reaches 3; the next tick shows 0 and sets the counter to 1.
                            // Selecting the page already shown fires no onPageSelected, so the
                            // first tick leaves the overlay as it is.
                            currentPage = 1;
                            pager.setCurrentItem(0);
                        } else {
                            Log.d("page", "" + currentPage);
                            Log.d("page_list", "" + sliderItems.size());
                            // just let the viewPager pick up the next page...
                            pager.setCurrentItem(currentPage++);
                        }
                    }
                }
            });
        }
    }

    /**
     * Has no methods; onAttach only checks that the host implements it.
     */
    public interface SectionListener {
    }
}
