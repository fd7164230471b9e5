/*
 * Shows the videos in MainActivity.googleVideos as one horizontal row. A SectionAdapter builds the
 * row with the section layout and infinite scrolling turned off. Focus then goes to the row, so
 * D-pad input starts there.
 */
package com.example.android.tvleanback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tv.adapters.SectionAdapter;
import app.model.BaseItem;

import com.example.android.tvleanback.principal.MainActivity;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

public class OnDemandActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ondemand);
    RecyclerView video_list = findViewById(R.id.ott_sections);
    // The adapter gets the list object held in MainActivity's static field at the time onCreate
    // runs.
    ArrayList<BaseItem> rowItems= MainActivity.googleVideos;
    SectionAdapter categoryRowAdapter = new SectionAdapter(this, rowItems, R.layout.section);
    categoryRowAdapter.setInfiniteScroll(false);
    video_list.setFocusable(true);
    video_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    video_list.setAdapter(categoryRowAdapter);

    // Focus is requested only after the layout manager and adapter are set; setFocusable above
    // lets the RecyclerView itself take it.
    video_list.requestFocus();

    Log.d("ondemandactivity", "vista on demand");
  }
}
