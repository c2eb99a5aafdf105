/*
 * Robolectric tests for the downloads screen and AudioDownloadRepository, with
 * ShadowDownloadManager standing in for the system download service. The cases cover listing with
 * per-state labels, playing a finished file, and the cancel dialog with both back and confirm.
 * They also cover retrying a failed download in place and reporting a download removed outside the
 * app. Each test enqueues through the repository, then sets request statuses on the shadow before
 * building the activity.
 */
package com.mivorio.dev540689.app521846;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.ActivityDownloads;
import com.mivorio.dev540689.app521846.Activities.ActivityPlayer;
import com.mivorio.dev540689.app521846.Helper.AudioDownloadRepository;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Both tracks have category 3, matching the section with id 3 in setUp, which is how the
     * English section title resolves to "Reciter".
     */
    private static final AudioModel FATIHA = new AudioModel("الفاتحة", "1", "Al-Fatiha", "7", "mak", "s1",
            "https://audio.example/r/001.mp3", 1, 3);
    private static final AudioModel BAQARA = new AudioModel("البقرة", "2", "Al-Baqara", "286", "mad", "s2",
            "https://audio.example/r/002.mp3", 2, 3);

    private final Context app = RuntimeEnvironment.getApplication();
    private AudioDownloadRepository repository;

    @Before
    public void setUp() {
        // The catalog is static, so it is filled before the repository and emptied again after
        // each test.
        PlaylistCatalog.update(Collections.singletonList(new OnlineSection(3, "القارئ", "Reciter", null, null)),
                Arrays.asList(FATIHA, BAQARA));
        repository = new AudioDownloadRepository(app);
    }

    @After
    public void clearCatalog() {
        PlaylistCatalog.update(Collections.emptyList(), Collections.emptyList());
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void deviceSets(long id, int status) {
        // Stands in for the device's download service reporting a new status for the request with
        // that id.
        shadowOf(downloads().getRequest(id)).setStatus(status);
    }

    private RecyclerView list(ActivityDownloads activity) {
        RecyclerView list = activity.findViewById(R.id.downloadsList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPlaysAndDeletesDownloads() {
        // enqueue returns the download id that the later status changes and assertions refer to.
        long done = repository.enqueue(FATIHA);
        long running = repository.enqueue(BAQARA);
        deviceSets(done, DownloadManager.STATUS_SUCCESSFUL);
        deviceSets(running, DownloadManager.STATUS_RUNNING);

        ActivityDownloads activity = Robolectric.buildActivity(ActivityDownloads.class).setup().get();
        // The chip counts every record whatever its state: one finished plus one running gives 2.
        assertEquals("2 tracks", text(activity.getWindow().getDecorView(), R.id.playlist_count_chip));
        RecyclerView list = list(activity);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Al-Fatiha", text(first, R.id.trackTitle));
        assertEquals("Downloaded", text(first, R.id.downloadState));
        assertEquals("Downloading…", text(second, R.id.downloadState));

        first.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        // A finished download plays from its local file URI, under the Music directory's audio
        // folder with the configured mp3 extension. The source URL, section title and aya count go
        // along as extras.
        String audio = play.getStringExtra("EXTRA_AUDIO");
        assertTrue(audio, audio.startsWith("file:")
                && audio.contains(Environment.DIRECTORY_MUSIC + "/" + Config.AUDIO_FOLDER) && audio.endsWith(Config.Mp3));
        assertEquals(FATIHA.getTrackPath(), play.getStringExtra("EXTRA_DOWNLOAD_SOURCE_URL"));
        assertEquals("Reciter", play.getStringExtra("EXTRA_DOWNLOAD_SOURCE_TITLE_EN"));
        assertEquals("7", play.getStringExtra("EXTRA_AUDIO_AYA"));

        // Tapping a running download asks to cancel it; back dismisses the dialog and keeps it.
        View dialog = activity.findViewById(R.id.lyt_dialog_delete);
        // A running download is not playable. Tapping it opens the delete dialog, whose subtitle
        // names the English track and section titles.
        second.performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("Delete Al-Baqara from Reciter?", text(dialog, R.id.delete_subtitle));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Advances the main looper by 400 ms before checking that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, dialog.getVisibility());
        // Backing out deletes nothing: both records remain.
        assertEquals(2, repository.getDownloads().size());

        second.findViewById(R.id.trash).performClick();
        // Confirming from the trash icon removes the running record from the list, the repository
        // and the system download service, which the request count dropping to 1 shows.
        activity.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals("1 tracks", text(activity.getWindow().getDecorView(), R.id.playlist_count_chip));
        List<AudioDownloadRepository.Entry> left = repository.getDownloads();
        assertEquals(1, left.size());
        // The record left is the finished one, checked by its download id.
        assertEquals(done, left.get(0).id);
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void failedDownloadIsRetriedInPlaceKeepingItsSection() {
        long failed = repository.enqueue(FATIHA);
        deviceSets(failed, DownloadManager.STATUS_FAILED);
        // The catalog is gone (e.g. not loaded yet); the retried record keeps the stored section.
        PlaylistCatalog.update(Collections.emptyList(), Collections.emptyList());

        ActivityDownloads activity = Robolectric.buildActivity(ActivityDownloads.class).setup().get();
        View row = list(activity).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Failed, tap to retry", text(row, R.id.downloadState));
        // A failed row retries on tap rather than opening the dialog.
        row.performClick();

        assertEquals("1 tracks", text(activity.getWindow().getDecorView(), R.id.playlist_count_chip));
        // The retry replaces the record: still one track and one system request, under a new id.
        assertEquals(1, downloads().getRequestCount());
        AudioDownloadRepository.Entry retried = repository.getDownloads().get(0);
        assertNotEquals(failed, retried.id);
        // The new request downloads the same original URL, and the record keeps its Arabic title
        // and stored section.
        assertEquals(FATIHA.getTrackPath(), shadowOf(downloads().getRequest(retried.id)).getUri().toString());
        assertEquals("Reciter", retried.sourceTitleEn);
        assertEquals("الفاتحة", retried.title);
    }

    @Test
    public void downloadRemovedOutsideTheAppIsListedAsFailed() {
        long id = repository.enqueue(BAQARA);
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);

        AudioDownloadRepository.Entry entry = repository.getDownloads().get(0);
        // A record with no matching download reads as failed with no local file, and it keeps the
        // section it was enqueued with.
        assertEquals(DownloadManager.STATUS_FAILED, entry.status);
        assertNull(entry.localUri);
        assertEquals("Reciter", entry.sourceTitleEn);
    }
}
