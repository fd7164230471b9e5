/*
 * Pairs a title with a JSON array of items. Of the second constructor's arguments, only the title
 * and the items are stored.
 */
package com.example.android.tvleanback.ui;

import org.json.JSONArray;

class ContentGroup {
    private String title;
    private JSONArray items;
    /**
     * The no-argument form leaves the title and the items null.
     */
    public ContentGroup(){

    }
    public ContentGroup(int id, String title,  JSONArray items){
        this.title=title;
        this.items=items;

    }
    public JSONArray getItems() {
        return items;
    }
    public String getTitle() {
        return title;
    }
}
