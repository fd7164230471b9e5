/*
 * Shows event videos for one selected section: an image slider at the top, a two-column grid of
 * today's events, a two-column grid of later events and a horizontal row of section categories.
 * onCreateView builds all three lists around empty backing lists. setSections fills the shared
 * sections list from JSON, refreshes the category row and loads section 0. loadSection rebuilds
 * the slider and splits that section's videos between the today and upcoming grids by comparing
 * each video's date with the device clock. Both methods use views and adapters that onCreateView
 * creates, so they must run after it.
 */
package com.example.android.tvleanback.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.tv.adapters.SliderPagerAdapter;
import app.model.ContentInfo;
import app.model.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class EventosVodFragment extends Fragment{

    NestedScrollView scrollView;
    ViewPager sliderPager;
    List<ContentInfo> sliderItems;
    SliderPagerAdapter sliderAdapter;

    TextView todayTitle;
    RecyclerView todayList;
    /**
     * onCreateView hands this same list object to todayAdapter, and loadSection adds to it
     * directly before calling notifyDataSetChanged, so replacing it with a new list would leave
     * the adapter showing the old one.
     */
    ArrayList<EventItem> todayItems;
    LinearLayoutManager todayLayoutManager;
    EventAdapter todayAdapter;

    TextView upcomingTitle;
    RecyclerView upcomingList;
    ArrayList<EventItem> upcomingItems;
    LinearLayoutManager upcomingLayoutManager;
    EventAdapter upcomingAdapter;

    RecyclerView categoryList;
    LinearLayoutManager categoryLayoutManager;
    EventCategoryAdapter categoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passed by reference to EventCategoryAdapter, so entries that setSections adds show up in the
     * category row once it is notified. loadSection reads entries by index. Repeated setSections
     * calls append, so entries from an earlier call stay in front.
     */
    ArrayList<Season> sections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_eventos_vod, container, false);
        scrollView = v.findViewById(R.id.scrollEventos);

        sliderPager = v.findViewById(R.id.sliderPager);
        // The pager cannot take focus, so D-pad navigation moves past the slider to the lists.
        sliderPager.setFocusable(false);

        todayTitle = v.findViewById(R.id.tituloHoy);
        todayList = v.findViewById(R.id.rvEventos);

        upcomingTitle = v.findViewById(R.id.tituloProx);
        upcomingList = v.findViewById(R.id.rvEventosProx);

        // Up to 20 off-screen item views are kept without rebinding, which keeps scrolling back
        // and forth through the grid cheap.
        todayList.setHasFixedSize(true);
        todayList.setItemViewCacheSize(20);
        todayList.setDrawingCacheEnabled(true);
        todayList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        todayItems = new ArrayList<>();
        todayAdapter = new EventAdapter(getActivity(), todayItems);
        // Two spans, so cards are laid out two per row. The field's type is LinearLayoutManager,
        // which works because GridLayoutManager extends it.
        todayLayoutManager = new GridLayoutManager(getContext(), 2);
        todayList.setLayoutManager(todayLayoutManager);
        todayList.setAdapter(todayAdapter);

        // With nested scrolling off, the outer NestedScrollView scrolls the whole page instead of
        // the grid scrolling inside it.
        todayList.setItemAnimator(null);
        todayList.setNestedScrollingEnabled(false);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(todayList, false);

        upcomingList.setHasFixedSize(true);
        upcomingList.setItemViewCacheSize(20);
        upcomingList.setDrawingCacheEnabled(true);
        upcomingList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        upcomingItems = new ArrayList<>();
        upcomingAdapter = new EventAdapter(getActivity(), upcomingItems);
        upcomingLayoutManager = new GridLayoutManager(getContext(), 2);
        upcomingList.setLayoutManager(upcomingLayoutManager);
        upcomingList.setAdapter(upcomingAdapter);

        upcomingList.setItemAnimator(null);
        upcomingList.setNestedScrollingEnabled(false);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(upcomingList, false);

        categoryList = v.findViewById(R.id.rvCatEventos);
        categoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new EventCategoryAdapter(sections, this);
        categoryList.setAdapter(categoryAdapter);

        return v;
    }

    /**
     * seccion is an index into sections, so a value outside 0..size-1 throws
     * IndexOutOfBoundsException. A slider entry without "imagen" or a video missing any read key
     * throws JSONException, which leaves the method with the lists only partly filled and not yet
     * notified.
     */
    public void loadSection (int seccion) throws JSONException {
        todayAdapter.clearItems();
        upcomingAdapter.clearItems();
        sliderItems = new ArrayList<>();

        // Both titles start hidden. Each one is shown again only when at least one video lands in
        // its list, so an empty grid has no heading.
        todayTitle.setVisibility(View.GONE);
        upcomingTitle.setVisibility(View.GONE);

        // setSections gives every Season the same top-level sliders array, so the slider shows the
        // same images whichever section is loaded.
        JSONArray imagenesSecciones = sections.get(seccion).getSliders();
        for (int i = 0; i < imagenesSecciones.length(); i++)
        {
            JSONObject imagenes = (JSONObject) imagenesSecciones.get(i);
            ContentInfo item = new ContentInfo();
            item.setImageUrl(imagenes.getString("imagen"));
            sliderItems.add(item);
        }
        sliderAdapter = new SliderPagerAdapter(sliderItems, getContext());
        sliderPager.setAdapter(sliderAdapter);

        for (int i = 0; i < sections.get(seccion).getVideos().length(); i++)
        {
            JSONObject json = sections.get(seccion).getVideos().getJSONObject(i);
            Video item = new Video();
            item.setTitle(json.getString("nombre"));
            item.setImage(json.getString("imagen"));
            item.setDescription(json.getString("descripcion"));
            item.setNumber(json.getInt("numero"));
            item.setChannelId(json.getString("cn_id"));
            item.setLink(json.getString("link"));
            item.setLive(true);
            // "fecha" holds 24-hour time, and "MMM dd, HH:mm" prints it the same way, e.g. "Mar 05,
            // 21:30".
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
            // A "fecha" that does not match the full date-and-time pattern throws ParseException.
            // That skips this video entirely, before it is added to either list.
            Date dateTime = dateTimeFormat.parse(json.getString("fecha"));
            SimpleDateFormat cardFormat = new SimpleDateFormat("MMM dd, HH:mm");
            String time = cardFormat.format(dateTime);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // This second parse reads only the leading date part and ignores the time after it, so
            // fecha is midnight of the event's day in the default time zone.
            Date fecha = dateFormat.parse(json.getString("fecha"));
            Log.d ("validacion_hoy", "dia: " + fecha.getDate() + "-actual: " + new Date().getDate());
            Log.d ("validacion_hoy", "mes: " + fecha.getMonth() + "-actual: " + new Date().getMonth());

            // An event counts as today when its day of month, month and year match the device clock.
            if (new Date().getDate() == fecha.getDate() && new Date().getMonth() == fecha.getMonth() && new Date().getYear() == fecha.getYear())
            {
                todayItems.add(new EventItem(json.getString("nombre"), time + " hrs", json.getString("imagen"), item));
                todayTitle.setVisibility(View.VISIBLE);
            }
            else
            {
                // Any other day, earlier or later than today, goes to the upcoming list.
                upcomingItems.add(new EventItem(json.getString("nombre"), time + " hrs", json.getString("imagen"), item));
                upcomingTitle.setVisibility(View.VISIBLE);
            }

            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // Notifying once after the loop rebinds each grid a single time, not once per added item.
        todayAdapter.notifyDataSetChanged();
        todayList.setNestedScrollingEnabled(false);
        // These params replace whatever the layout file gave the list: full width, height wrapping
        // its rows, placed below its title. This relies on the list's parent being a
        // RelativeLayout.
        RelativeLayout.LayoutParams todayParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        todayParam.addRule(RelativeLayout.BELOW, R.id.tituloHoy);
        todayList.setLayoutParams(todayParam);

        upcomingAdapter.notifyDataSetChanged();
        upcomingList.setNestedScrollingEnabled(false);
        RelativeLayout.LayoutParams upcomingParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        upcomingParam.addRule(RelativeLayout.BELOW, R.id.tituloProx);
        upcomingList.setLayoutParams(upcomingParam);
    }

    public void setSections (JSONObject section)
    {
        try {
            // The value is read as a string and parsed again, so a string holding a JSON array is
            // accepted. A missing st_id, nombre or videos key throws inside the loop; the catch
            // keeps the entries already added, and no section is loaded.
            JSONArray sect = new JSONArray(section.getString("sections"));
            for (int i = 0; i < sect.length(); i++)
            {
                JSONObject sObject = sect.getJSONObject(i);
                sections.add(new Season(sObject.getInt("st_id"), sObject.getString("nombre"), sObject.getJSONArray("videos"), section.getJSONArray("sliders")));
            }
            categoryAdapter.notifyDataSetChanged();

            // An empty sections array leaves the slider and both grids as they were.
            if (sections.size() > 0) loadSection(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the today grid is told about the focused position; the upcoming grid is not touched.
     */
    public void refreshItem (final int position)
    {
        todayAdapter.setFocusedPosition(position);
    }

    public void scrollToPosition (final int position)
    {
        // position is used directly as a pixel offset, except 1, which maps to 10 px above the
        // category row. For example, if categoryList.getTop() is 480, the page scrolls to 470. The
        // target is computed now, and the scroll itself is posted to run later on the UI thread.
        int scroll = position;
        if (position == 1)
            scroll = categoryList.getTop() - 10;
        final int top = scroll;

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, top);
            }
        });
    }
}
