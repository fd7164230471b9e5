/*
 * Video-on-demand page made of a banner pager, a horizontal row of VOD channels and a horizontal
 * row of categories. loadSections turns the "sections" array into Season objects, each holding its
 * own videos and the shared top-level "sliders" array, then shows the first section. loadSection
 * rebuilds the banners and the VOD row from one section. selectItem and scrollTo let callers move
 * focus and the scroll position.
 */
package com.example.android.tvleanback.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.ContentInfo;
import app.model.Video;
import app.tv.adapters.SliderPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class CanalesVodFragment extends Fragment {

    ViewPager pager;
    SliderPagerAdapter bannerAdapter;
    List<ContentInfo> banners;
    RecyclerView vodList;
    LinearLayoutManager vodLayoutManager;
    ArrayList<Channel> vodItems;
    ChannelAdapter vodAdapter;
    NestedScrollView scrollView;

    RecyclerView categoryList;
    LinearLayoutManager categoryLayoutManager;
    ChannelCategoryAdapter categoryAdapter;

    /**
     * The same list is given to categoryAdapter, so sections appended in loadSections appear there
     * after the notify.
     */
    ArrayList<Season> sections = new ArrayList<Season>();

    public CanalesVodFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_canales_vod, container, false);

        scrollView = view.findViewById(R.id.scrollCanales);

        pager = view.findViewById(R.id.sliderPager);
        // The pager is kept out of focus so D-pad focus stays on the two lists.
        pager.setFocusable(false);

        vodList = view.findViewById(R.id.rvCanales);
        vodList.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows cached, which together with the fixed size cuts rebinding
        // during horizontal scrolling.
        vodList.setItemViewCacheSize(20);
        vodList.setDrawingCacheEnabled(true);
        vodList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        vodItems = new ArrayList<Channel>();
        vodAdapter = new ChannelAdapter(getActivity(), vodItems);
        vodLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        vodList.setLayoutManager(vodLayoutManager);
        vodList.setAdapter(vodAdapter);
        // No item animator, so full refreshes redraw without change animations.
        vodList.setItemAnimator(null);

        categoryList = view.findViewById(R.id.rvCatCanales);
        categoryLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new ChannelCategoryAdapter(sections, this);
        categoryList.setAdapter(categoryAdapter);

        return view;
    }

    /**
     * Index must be a valid sections position; JSON errors are thrown to the caller.
     */
    public void loadSection(int index) throws JSONException {

        vodAdapter.clear();
        banners = new ArrayList<>();
        // Every Season got the same top-level sliders array, so the banners are identical for each
        // section.
        JSONArray sliders = sections.get(index).getSliders();

        for(int s=0; s<sliders.length(); s++) {
            // A non-object slider entry throws ClassCastException, not JSONException.
            JSONObject sliderObj = (JSONObject) sliders.get(s);
            ContentInfo slideInfo = new ContentInfo();
            slideInfo.setImageUrl(sliderObj.getString("imagen"));
            banners.add(slideInfo);
        }

        // A new pager adapter replaces the previous one on every load.
        bannerAdapter = new SliderPagerAdapter(banners, getContext());
        pager.setAdapter(bannerAdapter);
        for(int i=0; i<sections.get(index).getVideos().length(); i++) {
            JSONObject obj = sections.get(index).getVideos().getJSONObject(i);

            Video video = new Video();
            video.setTitle(obj.getString("nombre"));
            video.setImage(obj.getString("imagen"));
            video.setDescription(obj.getString("descripcion"));
            video.setNumber(obj.getInt("numero"));
            video.setChannelId(obj.getString("cn_id"));
            video.setLink(obj.getString("link"));
            // Every VOD entry is marked live.
            video.setLive(true);

            // Appended to vodItems, the list handed to vodAdapter; one notifyDataSetChanged
            // follows the loop.
            vodItems.add(new Channel(obj.getString("nombre"), obj.getString("imagen"), video));

        }

        vodAdapter.notifyDataSetChanged();
    }

    public void loadSections(JSONObject json) {
        try {
            // Read as a string and then parsed, so the value can be an array or a string holding
            // one.
            JSONArray sectionsJson = new JSONArray(json.getString("sections"));

            for(int i=0; i<sectionsJson.length(); i++) {
                JSONObject obj = sectionsJson.getJSONObject(i);
                sections.add(new Season(
                        obj.getInt("st_id"),
                        obj.getString("nombre"),
                        obj.getJSONArray("videos"),
                        json.getJSONArray("sliders")
                        ));
            }
            // Notified once, after all sections are added.
            categoryAdapter.notifyDataSetChanged();

            // Shows the first section right away, when there is one.
            if (sections.size() > 0) loadSection(0);
        } catch (JSONException e) {
            // A parse error stops the loop; sections added before it stay, and section 0 is not
            // loaded.
            e.printStackTrace();
        }
    }

    public void selectItem(int index){
        vodAdapter.setFocus(index);
    }

    public void scrollTo(int position) {
        // Posted so the scroll runs after pending layout; fling(0) halts any running fling before
        // scrolling smoothly to the given y.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, position);
            }
        });
    }

}
