/*
 * Persistence helper in which every write opens and commits its own transaction on the wrapped
 * Realm. Each save method first queries for the row and creates it when absent, so callers never
 * create rows themselves. saveSetting also pushes the URL into AppState before storing it.
 */
package com.example.android.tvleanback.servicio;

import app.model.Item;
import app.model.Slot;
import app.support.AppState;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Wraps one Realm and keeps a single Item row with key 1 for the base URL, plus Slot rows keyed by
 * String.valueOf(channelId).
 */
public class RealmStore {

    private Realm realm;


    public RealmStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Only called when querySetting found no row, since Realm rejects a second object with the
     * same primary key 1.
     */
    private Item newSetting(String url) {
        realm.beginTransaction();
        Item setting =  realm.createObject(Item.class, 1);
        setting.setLabel(url);
        realm.commitTransaction();
        return  setting;
    }

    public void savePosition(Object channelId, int position) {
        Slot slot =  queryChannel(channelId);
        if(slot==null) {
            createChannel(channelId,position);
        } else {
            realm.beginTransaction();
            slot.setCountValue(position);
            realm.commitTransaction();
        }
    }

    public void saveSetting(String url) {
        Item setting =  querySetting();
        // AppState is updated before the Realm write, so the in-memory base URL changes even if
        // the write fails.
        AppState.getInstance().setBaseUrl(url);
        if(setting==null) {
            newSetting(url);
        } else {
            realm.beginTransaction();
            setting.setLabel(url);
            realm.commitTransaction();
        }
    }

    public void saveLastPlayed(Object channelId, Object playedId) {
        Slot slot =  queryChannel(channelId);
        if(slot==null) {
            // createChannel commits its own transaction and starts the count at 0, so the label is
            // written in a second transaction below.
            slot  = createChannel(channelId,0);
        }
        realm.beginTransaction();
        slot.setLabelText(String.valueOf(playedId));
        realm.commitTransaction();
    }


    public Slot createChannel(Object channelId, int position) {
        realm.beginTransaction();
        // Keys go through String.valueOf, so channelId 5 and "5" both address the row "5".
        Slot slot =  realm.createObject(Slot.class, String.valueOf(channelId));
        slot.setCountValue(position);
        realm.commitTransaction();
        return  slot;
    }

    public  Slot getChannel(Object channelId) {
        return queryChannel(channelId);
    }

    public Slot queryChannel(Object channelId){
        RealmQuery<Slot> channelRealmQuery  = realm.where(Slot.class);
        channelRealmQuery.equalTo("id", String.valueOf(channelId));
        return channelRealmQuery.findFirst();
    }

    public Item querySetting(){
        RealmQuery<Item> settingRealmQuery  = realm.where(Item.class);
        settingRealmQuery.equalTo("id", 1);
        return settingRealmQuery.findFirst();
    }

}
