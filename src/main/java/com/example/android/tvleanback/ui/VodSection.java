/*
 * Pairs a section title with its list of VodCard entries. The list reference is stored as given,
 * so later changes to it show through getCards.
 */
package com.example.android.tvleanback.ui;

import java.util.ArrayList;

class VodSection {
    private ArrayList<VodCard> cards;
    private String title;
    public VodSection(String title,  ArrayList<VodCard> cards){
        this.title=title;
        this.cards=cards;

    }
    public ArrayList<VodCard> getCards() {
        return cards;
    }
    public String getTitle() {
        return title;
    }
}
