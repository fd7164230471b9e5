/*
 * Pages the category slider images, one inflated image view per Label, with each URL loaded
 * through Glide. Pages are added to and removed from the ViewPager directly, and each page view is
 * its own key object.
 */
package com.example.android.tvleanback.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;

import app.data.Label;

import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.List;

import tv.trapemn.android.zapster.tv.R;

public class SliderPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<Label> items;

// constructor

    public SliderPagerAdapter(List items, Context context) {

        // Holds the caller's list by reference; Ott fills it before building this adapter.
        this.items = items;

        this.context = context;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {

        // The inflater is fetched again on each page request and kept in the field.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.slider, null);

        final Label item = items.get(position);

        ImageView image = view.findViewById(R.id.slider);

        GlideLoader.with(viewGroup).load(item.getImageUrl()).apply(new RequestOptions().dontAnimate()).into(image);

        ((ViewPager) viewGroup).addView(view, 0);

        // Pages take no focus or clicks, so the slider stays a passive display on TV.
        view.setFocusable(false);
        view.setClickable(false);

        return view;

    }

    @Override

    public int getCount() { return items.size(); }

    @Override

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {

        ((ViewPager) viewGroup).removeView((View)object);

    }

}
