/*
 * Lists the downloads: each row shows the track name for the app's language, its number and its
 * state (downloading, done or failed). Tapping the row calls onPrimary, the trash control onRemove.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.app.DownloadManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Helper.AudioDownloadRepository.Entry;
import com.mivorio.dev540689.app521846.Helper.LanguageManager;
import com.mivorio.dev540689.app521846.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.Holder> {

    public interface Actions {
        void onPrimary(Entry entry);

        void onRemove(Entry entry);
    }

    private final Actions actions;
    /**
     * The adapter's own copy. submit replaces it whole, so later changes to the caller's list do
     * not affect the rows.
     */
    private List<Entry> entries = new ArrayList<>();

    public DownloadsAdapter(Actions actions) {
        this.actions = actions;
    }

    public void submit(List<Entry> items) {
        entries = new ArrayList<>(items);
        // Every row is redrawn on each submit; no per-item difference is worked out.
        notifyDataSetChanged();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView number;
        final TextView state;
        final View remove;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.trackTitle);
            // In this layout trackTitle1 shows the track number.
            number = v.findViewById(R.id.trackTitle1);
            state = v.findViewById(R.id.downloadState);
            remove = v.findViewById(R.id.trash);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_track, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Entry entry = entries.get(position);
        holder.title.setText(LanguageManager.trackName(holder.itemView.getContext(), entry.title, entry.english));
        holder.number.setText(entry.number);
        holder.state.setVisibility(View.VISIBLE);
        // Only STATUS_SUCCESSFUL counts as done; any entry that is neither successful nor active
        // is labelled failed.
        holder.state.setText(entry.status == DownloadManager.STATUS_SUCCESSFUL ? R.string.download_state_done
                : entry.isActive() ? R.string.download_state_downloading : R.string.download_state_failed);
        // The listeners capture this row's entry, so they are set again on every bind to match a
        // recycled row's new data.
        holder.itemView.setOnClickListener(v -> actions.onPrimary(entry));
        holder.remove.setOnClickListener(v -> actions.onRemove(entry));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
