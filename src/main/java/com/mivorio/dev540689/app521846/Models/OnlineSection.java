/*
 * One online section of the remote configuration, with Arabic and English titles and subtitles; the
 * display texts follow the app's language through LanguageManager.
 */
package com.mivorio.dev540689.app521846.Models;

import android.content.Context;

import com.mivorio.dev540689.app521846.Helper.LanguageManager;

public class OnlineSection {

    private final int id;
    private final String title;
    private final String titleEn;
    private final String subtitle;
    private final String subtitleEn;

    public OnlineSection(int id, String title, String titleEn, String subtitle, String subtitleEn) {
        this.id = id;
        this.title = title;
        this.titleEn = titleEn;
        this.subtitle = subtitle;
        this.subtitleEn = subtitleEn;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getTitleEn() { return titleEn; }

    public String getDisplayTitle(Context context) {
        return LanguageManager.trackName(context, title, titleEn);
    }

    public String getDisplaySubtitle(Context context) {
        return LanguageManager.trackName(context, subtitle, subtitleEn);
    }
}
