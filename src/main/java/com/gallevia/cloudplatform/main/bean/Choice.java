package com.gallevia.cloudplatform.main.bean;

/**
 * One order-status shortcut of the My tab: its label and icon.
 */
public class Choice {

    private String title;
    private int iconRes;

    public Choice(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
