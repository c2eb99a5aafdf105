/*
 * Lists the home rows, one per online section, each with its colours, icon, title and subtitle. A
 * tap goes through the interstitial step and then opens ActivityPlayer on that section's playlist,
 * from its first track.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.ActivityPlayer;
import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.Models.HomeModel;
import com.mivorio.dev540689.app521846.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HolderHome> {

    public enum AdapterType { ONLINE_MENU }

    private final Activity activity;
    private final List<HomeModel> items;
    private final AdManager adManager;

    public HomeAdapter(Activity activity, List<HomeModel> items, AdManager adManager, AdapterType type) {
        this.activity = activity;
        this.items = items;
        this.adManager = adManager;
    }

    static final class HolderHome extends RecyclerView.ViewHolder {
        final View card;
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        HolderHome(View v) {
            super(v);
            card = v.findViewById(R.id.home_card);
            icon = v.findViewById(R.id.home_icon);
            title = v.findViewById(R.id.home_title);
            subtitle = v.findViewById(R.id.home_subtitle);
        }
    }

    @Override public HolderHome onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored activity, and the row is
        // attached later by RecyclerView.
        return new HolderHome(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
    }

    @Override public void onBindViewHolder(HolderHome holder, int position) {
        HomeModel item = items.get(position);
        // The model's colours are used as ARGB ints and the icon as a drawable resource id.
        holder.card.setBackgroundColor(item.getBackgroundColor());
        holder.icon.setImageResource(item.getIcon());
        // The accent colour tints both the icon and the subtitle text, so each row uses one
        // accent.
        holder.icon.setColorFilter(item.getAccentColor());
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        holder.subtitle.setTextColor(item.getAccentColor());
        // A listener is set on every bind and replaces the previous one, so a recycled row opens
        // the item it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(view -> {
            // With no AdManager the section opens at once. Otherwise opening is handed to
            // showInterstitial as a callback, so the section opens only when that callback runs.
            if (adManager == null) openSection(item);
            else adManager.showInterstitial(view, () -> openSection(item));
        });
    }

    private void openSection(HomeModel item) {
        // The section id goes as the list type, and position 0 makes the player start at the
        // playlist's first track.
        activity.startActivity(new Intent(activity, ActivityPlayer.class)
                .putExtra(ActivityPlayer.EXTRA_LIST_TYPE, item.getId())
                .putExtra(ActivityPlayer.EXTRA_POSITION, 0));
    }

    @Override public int getItemCount() {
        return items.size();
    }
}
