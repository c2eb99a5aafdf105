/*
 * Keeps the sections and tracks of the last loaded configuration, so the player and the downloads
 * list can find a section's tracks, in order, and the section a track URL belongs to.
 */
package com.mivorio.dev540689.app521846.Helper;

import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistCatalog {

    private static List<OnlineSection> sections = new ArrayList<>();
    private static List<AudioModel> tracks = new ArrayList<>();

    private PlaylistCatalog() {
    }

    public static synchronized void update(List<OnlineSection> newSections, List<AudioModel> newTracks) {
        sections = new ArrayList<>(newSections);
        tracks = new ArrayList<>(newTracks);
    }

    public static synchronized OnlineSection section(int sectionId) {
        for (OnlineSection section : sections) {
            if (section.getId() == sectionId) return section;
        }
        return null;
    }

    public static synchronized List<AudioModel> tracksForSection(int sectionId) {
        List<AudioModel> result = new ArrayList<>();
        for (AudioModel track : tracks) {
            if (track.getCategory() == sectionId) result.add(track);
        }
        return result;
    }

    public static synchronized OnlineSection sectionForTrack(String url) {
        if (url == null) return null;
        for (AudioModel track : tracks) {
            if (url.equals(track.getTrackPath())) return section(track.getCategory());
        }
        return null;
    }
}
