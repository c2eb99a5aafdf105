/*
 * One row of the home list: the section id, the row and accent colours, title, subtitle and icon.
 */
package com.mivorio.dev540689.app521846.Models;

public class HomeModel {

    private final int id;
    private final int backgroundColor;
    private final int accentColor;
    private final String title;
    private final String subtitle;
    private final int icon;

    public HomeModel(int id, int backgroundColor, int accentColor, String title, String subtitle, int icon) {
        this.id = id;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public int getId() { return id; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getAccentColor() { return accentColor; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public int getIcon() { return icon; }
}
