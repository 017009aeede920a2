/*
 * Holds a card's title and a second string, which getImage returns and CardPagerAdapter loads as
 * the card image.
 */
package com.example.plantech3.siji_teacher.weight;

public class CardItem {
    
    private String mTitleResource;
    private String mTextResource;

    public CardItem(String title, String text) {
        mTitleResource = title;
        mTextResource = text;
    }

    public String getImage() {
        return mTextResource;
    }

    public String getTitle() {
        return mTitleResource;
    }
}
