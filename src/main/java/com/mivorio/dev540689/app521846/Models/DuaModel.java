/*
 * One dua: its Arabic text, translation, reference and whether it is marked as favourite. Only the
 * favourite flag changes after loading, when a row toggles it or favourites are reread.
 */
package com.mivorio.dev540689.app521846.Models;

public class DuaModel {

    private final int id;
    private final String arabic;
    private final String translation;
    private final String reference;
    private boolean favorite;

    public DuaModel(int id, String arabic, String translation, String reference, boolean favorite) {
        this.id = id;
        this.arabic = arabic;
        this.translation = translation;
        this.reference = reference;
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }

    public String getArabic() {
        return arabic;
    }

    public String getTranslation() {
        return translation;
    }

    public String getReference() {
        return reference;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
