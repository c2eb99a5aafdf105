/*
 * One track of a section's playlist or of the downloads list: its Arabic and English names, number,
 * aya count, the Meccan or Medinan image value, its icon name, the audio URL or local URI, its id and
 * the id of the section it belongs to.
 */
package com.mivorio.dev540689.app521846.Models;

public class AudioModel {

    private final String trackName;
    private final String trackNumber;
    private final String trackEnglish;
    private final String trackAya;
    private final String imgMacAndMadina;
    private final String imgName;
    private final String trackPath;
    private final int trackId;
    private final int category;

    public AudioModel(String trackName, String trackNumber, String trackEnglish, String trackAya,
                      String imgMacAndMadina, String imgName, String trackPath, int trackId, int category) {
        this.trackName = trackName;
        this.trackNumber = trackNumber;
        this.trackEnglish = trackEnglish;
        this.trackAya = trackAya;
        this.imgMacAndMadina = imgMacAndMadina;
        this.imgName = imgName;
        this.trackPath = trackPath;
        this.trackId = trackId;
        this.category = category;
    }

    public String getTrackName() { return trackName; }
    public String getTrackNumber() { return trackNumber; }
    public String getTrackEnglish() { return trackEnglish; }
    public String getTrackAya() { return trackAya; }
    public String getImgMacAndMadina() { return imgMacAndMadina; }
    public String getImgName() { return imgName; }
    public String getTrackPath() { return trackPath; }
    public int getTrackId() { return trackId; }
    public int getCategory() { return category; }
}
