package com.example.android.tvleanback.ui;

/**
 * An entry of the VOD side menu: its title and icon.
 */
class MenuItem {
    /**
     * Set only in the constructor and never changed, so each item is fixed once built.
     */
    private String title;
    private int icon;

    public MenuItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
