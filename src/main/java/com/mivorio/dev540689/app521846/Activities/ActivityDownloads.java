/*
 * Lists the audio downloads kept by AudioDownloadRepository and lets the user play, cancel, retry
 * or delete them. While the activity is started, a main-thread task rebuilds the list from the
 * repository every second, updating a track-count chip, the adapter and the empty view. The
 * adapter calls back through onPrimary and onRemove. Deletion goes through an in-layout
 * bottom-sheet dialog that keeps the chosen entry in pendingRemoval until the user confirms or
 * dismisses it. Playing a finished download opens ActivityPlayer after the interstitial step.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.Adapters.DownloadsAdapter;
import com.mivorio.dev540689.app521846.Helper.AudioDownloadRepository;
import com.mivorio.dev540689.app521846.Helper.BottomSheetOverlay;
import com.mivorio.dev540689.app521846.Helper.LanguageManager;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.R;

import java.util.List;

public final class ActivityDownloads extends AppCompatActivity implements DownloadsAdapter.Actions {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so it repeats once a second from onStart until onStop removes
     * the pending post.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() { refresh(); handler.postDelayed(this, 1000L); }
    };

    private AudioDownloadRepository repository;
    private DownloadsAdapter adapter;
    private AdManager adManager;
    private View empty;
    private TextView playlistCountChip;
    private View deleteDialogView;
    private View deleteDialogCard;
    private OnBackPressedCallback deleteDialogBackCallback;
    /**
     * Entry waiting for delete confirmation; showDeleteDialog resets it to null whenever the
     * dialog closes.
     */
    private AudioDownloadRepository.Entry pendingRemoval;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_downloads);
        repository = new AudioDownloadRepository(this);
        adManager = new AdManager(this);
        adManager.buildInterstitial();
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.downloads_title);
        playlistCountChip = findViewById(R.id.playlist_count_chip);
        playlistCountChip.setVisibility(View.VISIBLE);
        empty = findViewById(R.id.downloadsEmpty);
        setupDeleteDialog();
        RecyclerView list = findViewById(R.id.downloadsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadsAdapter(this);
        list.setAdapter(adapter);
        // First fill happens here, before onStart begins the timed refreshes.
        refresh();
    }

    private void setupDeleteDialog() {
        deleteDialogView = findViewById(R.id.lyt_dialog_delete);
        deleteDialogCard = findViewById(R.id.dialog_card_view_delete);
        findViewById(R.id.lyt_panel_view_delete).setOnClickListener(v -> showDeleteDialog(false));
        findViewById(R.id.cancel).setOnClickListener(v -> showDeleteDialog(false));
        // The entry is read and cleared before closing, because showDeleteDialog(false) also nulls
        // pendingRemoval, and reading it afterwards would find nothing to remove.
        findViewById(R.id.yes).setOnClickListener(v -> {
            AudioDownloadRepository.Entry entry = pendingRemoval;
            pendingRemoval = null;
            if (entry != null) remove(entry);
            showDeleteDialog(false);
        });
        // Starts disabled so back closes the activity normally; showDeleteDialog enables it only
        // while the dialog is open.
        deleteDialogBackCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                showDeleteDialog(false);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, deleteDialogBackCallback);
    }

    @Override
    protected void onStart() { super.onStart(); handler.post(refreshTask); }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.buildBanner();
    }

    /**
     * Removing the callback ends the refresh chain while the screen is not visible.
     */
    @Override
    protected void onStop() { handler.removeCallbacks(refreshTask); super.onStop(); }

    @Override
    protected void onDestroy() {
        adManager.onDestroyBanner();
        super.onDestroy();
    }

    private void refresh() {
        List<AudioDownloadRepository.Entry> entries = repository.getDownloads();
        playlistCountChip.setText(getString(R.string.toolbar_track_count, entries.size()));
        adapter.submit(entries);
        empty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrimary(AudioDownloadRepository.Entry entry) {
        // A finished download takes the play path; one with no local URI shows the failure toast
        // instead.
        if (entry.status == DownloadManager.STATUS_SUCCESSFUL) {
            if (entry.localUri == null) {
                Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The player gets the local file URI as the audio plus the stored source and track
            // fields, marked as a single track of the downloads list type.
            Intent intent = new Intent(this, ActivityPlayer.class)
                    .putExtra(ActivityPlayer.EXTRA_LIST_TYPE, ActivityPlayer.LIST_TYPE_DOWNLOADS)
                    .putExtra("IS_SINGLE_TRACK", true)
                    .putExtra("EXTRA_DOWNLOAD_SOURCE_URL", entry.sourceUrl)
                    .putExtra("EXTRA_DOWNLOAD_SOURCE_TITLE", entry.sourceTitle)
                    .putExtra("EXTRA_DOWNLOAD_SOURCE_TITLE_EN", entry.sourceTitleEn)
                    .putExtra("EXTRA_AUDIO_TITLE", entry.title)
                    .putExtra("EXTRA_AUDIO_NUM", entry.number)
                    .putExtra("EXTRA_AUDIO_ENG", entry.english)
                    .putExtra("EXTRA_AUDIO_AYA", entry.aya)
                    .putExtra("EXTRA_IMG_MAC_MADINA", entry.image)
                    .putExtra("EXTRA_IMG_NAME", entry.icon)
                    .putExtra("EXTRA_AUDIO", entry.localUri.toString());
            // Starting the player is passed as the callback to showInterstitial, so it runs when
            // the ad step completes.
            adManager.showInterstitial(null, () -> startActivity(intent));
        } else if (entry.isActive()) {
            onRemove(entry);
        } else {
            retry(entry);
        }
    }

    private void retry(AudioDownloadRepository.Entry entry) {
        try {
            // Rebuilds the track from the entry's stored fields and enqueues it again; a runtime
            // failure in either step shows the failure toast instead of crashing.
            AudioModel track = new AudioModel(entry.title, entry.number, entry.english, entry.aya,
                    entry.image, entry.icon, entry.sourceUrl, 0, 0);
            repository.enqueue(track);
            refresh();
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRemove(AudioDownloadRepository.Entry entry) {
        pendingRemoval = entry;
        String trackName = LanguageManager.trackName(this, entry.title, entry.english);
        // The section name prefers the catalog section for the source URL, then the stored source
        // title, and falls back to the generic downloads label when no title was saved.
        OnlineSection section = PlaylistCatalog.sectionForTrack(entry.sourceUrl);
        String sectionName = section != null ? section.getDisplayTitle(this)
                : TextUtils.isEmpty(entry.sourceTitle) ? getString(R.string.downloads_title)
                : LanguageManager.trackName(this, entry.sourceTitle, entry.sourceTitleEn);
        ((TextView) findViewById(R.id.delete_title)).setText(R.string.download_delete_title);
        ((TextView) findViewById(R.id.delete_subtitle)).setText(
                getString(R.string.download_delete_message, trackName, sectionName));
        showDeleteDialog(true);
    }

    private void showDeleteDialog(boolean visible) {
        deleteDialogBackCallback.setEnabled(visible);
        if (visible) {
            BottomSheetOverlay.show(deleteDialogView, deleteDialogCard);
        } else {
            // Clearing here covers every close path: backdrop tap, cancel, back key, and after a
            // confirmed delete.
            pendingRemoval = null;
            BottomSheetOverlay.hide(deleteDialogView, deleteDialogCard);
        }
    }

    private void remove(AudioDownloadRepository.Entry entry) {
        // Refreshing at once removes the row without waiting for the next timed tick.
        repository.remove(entry.id); refresh();
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }
}
