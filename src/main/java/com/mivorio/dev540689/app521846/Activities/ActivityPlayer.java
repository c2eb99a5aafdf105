/*
 * Player screen, the View of PlayerContract. It binds the playback service through PlayerPresenter
 * and, once connected, builds the playlist from its intent: a downloaded track (LIST_TYPE 9 with
 * IS_SINGLE_TRACK, the EXTRA_* track fields and the local file URI in EXTRA_AUDIO) or a section's
 * tracks (LIST_TYPE is the section id, POSITION the track to start with). It shows the track
 * title, a spinning artwork that freezes while paused, transport, shuffle and repeat toggles, the
 * seek bar with times, a sleep timer, loading and retry controls, a no-connection dialog and a
 * download button for streamed tracks.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorio.dev540689.app521846.Helper.AudioDownloadRepository;
import com.mivorio.dev540689.app521846.Helper.BottomSheetOverlay;
import com.mivorio.dev540689.app521846.Helper.LanguageManager;
import com.mivorio.dev540689.app521846.Helper.PlaylistCatalog;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Interfaces.PlayerContract;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.Presenter.PlayerPresenter;
import com.mivorio.dev540689.app521846.R;

import java.util.Collections;

/**
 * User input goes to PlayerPresenter, and the presenter updates the screen through the
 * PlayerContract.View methods below. Only the shuffle and repeat toggles are remembered here, in
 * two booleans that start false each time the activity is created.
 */
public class ActivityPlayer extends AppCompatActivity implements PlayerContract.View {

    public static final String EXTRA_LIST_TYPE = "LIST_TYPE";
    public static final String EXTRA_POSITION = "POSITION";
    /**
     * LIST_TYPE value that marks an intent carrying a downloaded track; any other value is looked
     * up as a section id through PlaylistCatalog.section.
     */
    public static final int LIST_TYPE_DOWNLOADS = 9;
    /**
     * Sleep timer choices in minutes. Each value is also the popup item id, so 0 must not appear
     * here because id 0 means the timer is off.
     */
    private static final int[] SLEEP_MINUTES = {15, 30, 60};

    private PlayerPresenter presenter;
    /**
     * The spin animation comes from the presenter's factory and is paused right after creation, so
     * the artwork stays still until playback reports playing.
     */
    private Utils.PausableRotateAnimation rotation;
    private ImageView artwork;
    private ImageButton playPause;
    private TextView playPauseLabel;
    private TextView trackTitle;
    private TextView currentTime;
    private TextView totalTime;
    private TextView errorText;
    private TextView sleepLabel;
    private SeekBar seekBar;
    private View loading;
    private View retry;
    private View download;
    /**
     * Each tap flips one of these flags, redraws the button and passes the new value to the
     * presenter; the flags are never read back from the service.
     */
    private boolean shuffle;
    private boolean repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        artwork = findViewById(R.id.player_artwork);
        playPause = findViewById(R.id.btn_play_pause);
        playPauseLabel = findViewById(R.id.player_play_pause_label);
        trackTitle = findViewById(R.id.player_track_title);
        currentTime = findViewById(R.id.player_current_time);
        totalTime = findViewById(R.id.player_total_time);
        errorText = findViewById(R.id.player_error);
        sleepLabel = findViewById(R.id.player_sleep_label);
        seekBar = findViewById(R.id.player_seekbar);
        loading = findViewById(R.id.player_loading);
        retry = findViewById(R.id.btn_retry);
        download = findViewById(R.id.btn_download);

        // Order matters here: the presenter must exist before the animation and the listeners are
        // set up, and bindService comes last because the playlist is only loaded once the service
        // connects.
        presenter = new PlayerPresenter(this);
        rotation = presenter.createRotateAnimation();
        rotation.pause();
        // The bar uses the same range as the presenter's SEEK_MAX, so a progress value means the
        // same thing on both sides.
        seekBar.setMax(PlayerPresenter.SEEK_MAX);
        setupControls();
        presenter.bindService();
    }

    private void setupControls() {
        setOnClickListener(R.id.btn_play_pause, v -> presenter.playPause());
        setOnClickListener(R.id.btn_previous, v -> presenter.previous());
        setOnClickListener(R.id.btn_next, v -> presenter.next());
        // When off, the button is dimmed to 40% alpha and switched to the off icon.
        setOnClickListener(R.id.btn_shuffle, v -> {
            shuffle = !shuffle;
            v.setAlpha(shuffle ? 1f : 0.4f);
            ((ImageButton) v).setImageResource(shuffle ? R.drawable.player_ic_shuffle : R.drawable.player_ic_shuffle_off);
            presenter.toggleShuffle(shuffle);
        });
        setOnClickListener(R.id.btn_repeat, v -> {
            repeat = !repeat;
            v.setAlpha(repeat ? 1f : 0.4f);
            ((ImageButton) v).setImageResource(repeat ? R.drawable.player_ic_repeat : R.drawable.player_ic_repeat_off);
            presenter.toggleRepeat(repeat);
        });
        setOnClickListener(R.id.btn_retry, v -> {
            // The error stays on screen when the presenter reports that the retry could not start.
            if (presenter.retryCurrentTrack()) hideError();
        });
        setOnClickListener(R.id.btn_sleep_timer, this::showSleepMenu);
        setOnClickListener(R.id.btn_download, v -> {
            // With no current track the tap does nothing; otherwise the track is queued in
            // AudioDownloadRepository and a toast confirms it.
            AudioModel track = presenter.getCurrentTrack();
            if (track == null) return;
            new AudioDownloadRepository(this).enqueue(track);
            Toast.makeText(this, R.string.player_download_started, Toast.LENGTH_SHORT).show();
        });
        // Tapping the backdrop closes the dialog, the same as the close button.
        setOnClickListener(R.id.lyt_wifi_dialog, v -> showWifiDialog(false));
        setOnClickListener(R.id.btn_wifi_close, v -> showWifiDialog(false));
        setOnClickListener(R.id.btn_wifi_settings, v -> {
            showWifiDialog(false);
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded, because updateSeekBar also calls
                // setProgress and would otherwise turn every tick into a seek.
                if (fromUser) presenter.onSeekProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) { presenter.onSeekStart(); }

            @Override
            public void onStopTrackingTouch(SeekBar bar) { presenter.onSeekEnd(bar.getProgress()); }
        });
    }

    /**
     * Item ids are the minutes; id 0 clears the timer.
     */
    private void showSleepMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        for (int i = 0; i < SLEEP_MINUTES.length; i++) {
            popup.getMenu().add(Menu.NONE, SLEEP_MINUTES[i], i,
                    getString(R.string.player_sleep_minutes, SLEEP_MINUTES[i]));
        }
        // The off item is added last with order SLEEP_MINUTES.length, so it sorts after the minute
        // choices.
        popup.getMenu().add(Menu.NONE, 0, SLEEP_MINUTES.length, R.string.player_sleep_off);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) presenter.clearSleepTimer();
            else presenter.setSleepTimer(item.getItemId() * 60_000L);
            refreshSleepLabel();
            return true;
        });
        popup.show();
    }

    private void refreshSleepLabel() {
        // The label is shown only while time remains, and its text is set even when it is hidden.
        // For example, 90,500 ms remaining is passed to Utils.formatDuration as 90 seconds.
        long remaining = presenter.getSleepTimerRemainingMillis();
        sleepLabel.setVisibility(remaining > 0 ? View.VISIBLE : View.GONE);
        sleepLabel.setText(getString(R.string.player_sleep_remaining, Utils.formatDuration(remaining / 1000)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The notification reopens the player without extras; that keeps the current playlist.
        if (intent.hasExtra(EXTRA_LIST_TYPE)) {
            // setIntent is needed because loadPlaylist reads getIntent(), which would otherwise
            // still return the first intent.
            setIntent(intent);
            loadPlaylist();
        }
    }

    private void loadPlaylist() {
        Intent intent = getIntent();
        // A missing extra gives -1, which is not LIST_TYPE_DOWNLOADS, so it falls through to the
        // section branch.
        int listType = intent.getIntExtra(EXTRA_LIST_TYPE, -1);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // Both conditions must hold: LIST_TYPE 9 without IS_SINGLE_TRACK is treated as a section
        // id like any other value.
        boolean single = listType == LIST_TYPE_DOWNLOADS && intent.getBooleanExtra("IS_SINGLE_TRACK", false);
        // A track that is already downloaded gets no download button.
        download.setVisibility(single ? View.GONE : View.VISIBLE);
        if (single) {
            String sourceUrl = intent.getStringExtra("EXTRA_DOWNLOAD_SOURCE_URL");
            // The toolbar shows the section the download came from when PlaylistCatalog knows its
            // source URL, and otherwise the stored source title in the app's language.
            OnlineSection section = PlaylistCatalog.sectionForTrack(sourceUrl);
            toolbarTitle.setText(section != null ? section.getDisplayTitle(this)
                    : LanguageManager.trackName(this, intent.getStringExtra("EXTRA_DOWNLOAD_SOURCE_TITLE"),
                    intent.getStringExtra("EXTRA_DOWNLOAD_SOURCE_TITLE_EN")));
            AudioModel track = new AudioModel(intent.getStringExtra("EXTRA_AUDIO_TITLE"),
                    intent.getStringExtra("EXTRA_AUDIO_NUM"), intent.getStringExtra("EXTRA_AUDIO_ENG"),
                    intent.getStringExtra("EXTRA_AUDIO_AYA"), intent.getStringExtra("EXTRA_IMG_MAC_MADINA"),
                    intent.getStringExtra("EXTRA_IMG_NAME"), intent.getStringExtra("EXTRA_AUDIO"),
                    0, section != null ? section.getId() : 0);
            presenter.initializePlaylist(Collections.singletonList(track));
        } else {
            OnlineSection section = PlaylistCatalog.section(listType);
            // An unknown section leaves the toolbar title empty, but the presenter is still asked
            // to build the list for that id.
            toolbarTitle.setText(section != null ? section.getDisplayTitle(this) : "");
            // POSITION defaults to 0, the first track.
            presenter.initPlaylist(intent.getIntExtra(EXTRA_POSITION, 0), listType);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the service connection made in onCreate.
        presenter.unbindService();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() { finish(); return true; }

    @Override
    public void onServiceConnected() { loadPlaylist(); }

    @Override
    public void onPlaylistInitialized() { hideError(); }

    @Override
    public void onPlaybackReady() { hideError(); }

    /**
     * A streamed track that failed while the device is offline also opens the connection dialog.
     */
    @Override
    public void onPlaybackError(String message) {
        showError(message);
        AudioModel track = presenter.getCurrentTrack();
        // Only http paths count as streamed. A local file that fails while offline shows just the
        // error text.
        if (track != null && track.getTrackPath().startsWith("http") && !isOnline()) showWifiDialog(true);
    }

    private boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as being offline.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void updateTrackInfo(AudioModel audio) {
        // A null track leaves the previous title in place.
        if (audio != null) trackTitle.setText(LanguageManager.trackName(this, audio.getTrackName(), audio.getTrackEnglish()));
    }

    @Override
    public void updatePlaybackStatus(boolean isPlaying, AudioModel audio) {
        if (isPlaying) {
            // The animation is attached only the first time playback starts; later calls only
            // resume or pause that same animation.
            if (artwork.getAnimation() == null) artwork.startAnimation(rotation);
            rotation.resume();
        } else {
            rotation.pause();
        }
        // The sleep label has no timer of its own, so it is redrawn on each of these presenter
        // updates.
        refreshSleepLabel();
    }

    @Override
    public void updateSeekBar(int progress, String currentTime, String totalTime) {
        seekBar.setProgress(progress);
        this.currentTime.setText(currentTime);
        this.totalTime.setText(totalTime);
        refreshSleepLabel();
    }

    @Override
    public void updatePlayPauseButton(boolean isPlaying) {
        playPause.setImageResource(isPlaying ? R.drawable.player_ic_pause : R.drawable.player_ic_play);
        playPause.setContentDescription(getString(isPlaying ? R.string.player_pause : R.string.player_play));
        // The visible label reuses the content description, so the two always match.
        playPauseLabel.setText(playPause.getContentDescription());
    }

    @Override
    public void showLoading(boolean show) { loading.setVisibility(show ? View.VISIBLE : View.GONE); }

    @Override
    public void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorText.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }

    /**
     * The seek bar already shows the dragged time; nothing else changes while dragging.
     */
    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekEnd() {
    }

    @Override
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // findViewById returns null for an id that is not in the inflated layout, so such an id
        // throws here.
        findViewById(viewId).setOnClickListener(listener);
    }

    @Override
    public Context getContext() { return this; }

    @Override
    public void showWifiDialog(boolean show) {
        // The backdrop and the card are passed together so BottomSheetOverlay shows or hides both.
        if (show) BottomSheetOverlay.show(findViewById(R.id.lyt_wifi_dialog), findViewById(R.id.player_wifi_card));
        else BottomSheetOverlay.hide(findViewById(R.id.lyt_wifi_dialog), findViewById(R.id.player_wifi_card));
    }

    @Override
    public void updatePlayerLoading(boolean isLoading) {
        // Only play/pause and seeking are disabled while a track loads; previous, next and the
        // toggles stay usable.
        playPause.setEnabled(!isLoading);
        seekBar.setEnabled(!isLoading);
    }
}
