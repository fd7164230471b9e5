package com.example.android.tvleanback.servicio;

import app.model.Item;
import app.model.Slot;
import app.support.AppState;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Wraps one Realm and keeps a single Item row with key 1 for the base URL, plus Slot rows keyed by
 * String.valueOf(rating).
 */
public class RealmStore {

    private Realm realm;


    public RealmStore(Realm realm) {
        this.realm = realm;
    }

    /**
     * Creates the Item with primary key 1; saveSetting calls it only after querySetting finds no
     * such row.
     */
    private Item newSetting(String url) {
        realm.beginTransaction();
        Item setting =  realm.createObject(Item.class, 1);
        setting.setLabel(url);
        realm.commitTransaction();
        return  setting;
    }

    public void setLevel(Object rating, int value) {
        Slot setting =  queryChannel(rating);
        if(setting==null) {
            // createChannel opens its own transaction, so it has to run outside any transaction
            // already open here.
            createChannel(rating,value);
        } else {
            realm.beginTransaction();
            setting.setCountValue(value);
            realm.commitTransaction();
        }
    }

    public void saveSetting(String url) {
        Item setting =  querySetting();
        // The in-memory base URL is set before the write, so it changes even when the write then
        // fails.
        AppState.getInstance().setBaseUrl(url);
        if(setting==null) {
            newSetting(url);
        } else {
            realm.beginTransaction();
            setting.setLabel(url);
            realm.commitTransaction();
        }
    }

    public void setValue(Object rating, Object value) {
        Slot setting =  queryChannel(rating);
        if(setting==null) {
            // A missing slot is created first with count 0 in its own transaction, then the label
            // is written in a second one.
            setting  = createChannel(rating,0);
        }
        realm.beginTransaction();
        setting.setLabelText(String.valueOf(value));
        realm.commitTransaction();
    }


    public Slot createChannel(Object rating, int value) {
        realm.beginTransaction();
        Slot setting =  realm.createObject(Slot.class, String.valueOf(rating));
        setting.setCountValue(value);
        realm.commitTransaction();
        return  setting;
    }

    public  Slot getChannel(Object rating) {
        return queryChannel(rating);
    }

    public Slot queryChannel(Object rating){
        RealmQuery<Slot> channelRealmQuery  = realm.where(Slot.class);
        channelRealmQuery.equalTo("id", String.valueOf(rating));
        return channelRealmQuery.findFirst();
    }

    public Item querySetting(){
        RealmQuery<Item> settingRealmQuery  = realm.where(Item.class);
        settingRealmQuery.equalTo("id", 1);
        return settingRealmQuery.findFirst();
    }

}
