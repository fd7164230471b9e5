/*
 * Launcher screen listing installed apps in rows. It chunks the tile list from AppUtils into
 * fixed-size rows whose width comes from the screen size. Each row becomes one item of a vertical
 * RecyclerView through AppRowsAdapter.
 */
package com.example.android.tvleanback.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Tile;
import app.support.AppUtils;
import app.tv.adapters.AppRowsAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.trapemn.android.zapster.tv.R;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app);

        RecyclerView recyclerView = findViewById(R.id.installed_app_list);
        List<Tile>  appList = AppUtils.getInstalledApps();

        ArrayList<ArrayList<Tile>> listBlock = new ArrayList<ArrayList<Tile>>();
        ArrayList<Tile> listApp = new ArrayList<Tile>();
        Point point = AppUtils.getScreenSize(this);
        int x_size = point.x;
        // Integer division plus 2; for example a 1920 px screen where 190 dp is 285 px gives
        // 1920/285 = 6, so 8 tiles per row.
        int columns = x_size/ AppUtils.dpToPx(this, 190)+2;
        int item_count = 0;

        for(Tile tile : appList ){
            listApp.add(tile);
            item_count += 1;
            // When a row reaches the column count it is stored and a new one is started; e.g. 20
            // tiles at 8 columns give rows of 8, 8 and 4.
            if( columns == item_count){
                listBlock.add(listApp);
                listApp = new ArrayList<Tile>();
                item_count = 0;
            }
        }

        // Keeps the last, shorter row; with no apps no row is added.
        if( listApp.size()>0){ listBlock.add(listApp); }

        AppRowsAdapter adapter = new AppRowsAdapter(listBlock);
        recyclerView.setFocusable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Gives the list initial focus so D-pad navigation starts inside it.
        recyclerView.requestFocus();

    }
}
