/*
 * Lists promoted apps, with each row showing an icon, a name and a download count. Tapping the row
 * or its install button opens the app. Binding trims the download text and builds accessibility
 * descriptions. The destination of a click depends on the app's packageName value.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Models.PromotedApp;
import com.mivorio.dev540689.app521846.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdapterAd extends RecyclerView.Adapter<AdapterAd.HolderAd> {

    /**
     * Kept as the caller's list, not a copy, so changes to it need matching notify calls.
     */
    private final List<PromotedApp> apps;
    private final Context context;

    public AdapterAd(Context context, List<PromotedApp> items) {
        this.context = context;
        apps = items;
    }

    static final class HolderAd extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView downloads;
        final View install;

        HolderAd(View v) {
            super(v);
            icon = v.findViewById(R.id.icon_ad);
            name = v.findViewById(R.id.app_name);
            downloads = v.findViewById(R.id.app_download);
            install = v.findViewById(R.id.install);
        }
    }

    @Override public HolderAd onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderAd(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promoted_app, parent, false));
    }

    /**
     * A null download value becomes an empty string before it is shown and put into the
     * descriptions. The row description joins the name, the download count text and the ad label
     * with ", ".
     */
    @Override public void onBindViewHolder(HolderAd holder, int position) {
        PromotedApp app = apps.get(position);
        holder.name.setText(app.getName());
        String downloadCount = app.getDownload();
        downloadCount = downloadCount == null ? "" : downloadCount.trim();
        holder.downloads.setText(downloadCount);
        holder.downloads.setContentDescription(holder.itemView.getContext().getString(R.string.promoted_app_download_count, downloadCount));
        // The progress_player drawable is used both while the icon loads and when it fails to
        // load.
        Glide.with(holder.itemView).load(app.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.progress_player)
                .error(R.drawable.progress_player).into(holder.icon);
        holder.itemView.setContentDescription(app.getName() + ", " + holder.itemView.getContext().getString(R.string.promoted_app_download_count, downloadCount) + ", " + holder.itemView.getContext().getString(R.string.txt_ad));
        // An empty or null packageName opens the rating flow. A value starting with "http" (https
        // included) opens as a web link. Any other value is passed to installApp as a package
        // name. The adapter's context is used here, not the view's.
        View.OnClickListener openListener = view -> {
            String packageName = app.getPackageName();
            if (packageName == null || packageName.isEmpty()) Utils.rateApplication(context);
            else if (packageName.startsWith("http")) Utils.openWebLink(context, packageName);
            else Utils.installApp(context, packageName);
        };
        holder.itemView.setOnClickListener(openListener);
        holder.install.setOnClickListener(openListener);
    }

    @Override public int getItemCount() {
        return apps.size();
    }
}
