/*
 * Picks the Arabic or English text of a track or section for the app's current language, and the
 * Meccan or Medinan label that a track's image value names.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.content.Context;
import android.text.TextUtils;

import com.mivorio.dev540689.app521846.R;

import java.util.Locale;

public final class LanguageManager {

    private LanguageManager() {
    }

    public static String trackName(Context context, String arabic, String english) {
        boolean arabicLanguage = "ar".equals(
                context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        return !arabicLanguage && !TextUtils.isEmpty(english) ? english : arabic;
    }

    public static String surahOrigin(Context context, String image) {
        String value = image == null ? "" : image.toLowerCase(Locale.ROOT);
        if (value.contains("mak") || value.contains("mec") || value.contains("mac")) {
            return context.getString(R.string.surah_meccan);
        }
        if (value.contains("mad") || value.contains("med")) {
            return context.getString(R.string.surah_medinan);
        }
        return "";
    }
}
