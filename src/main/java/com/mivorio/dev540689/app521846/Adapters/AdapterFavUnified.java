/*
 * Shows saved tracks from a list of AudioModel. Each row gets a localized name, number, aya count,
 * origin label and image. Taps on a row or its remove button go to an OnListFavouriteListener,
 * with the position read at the time of the tap. The adapter never changes the list; removal is
 * left to the listener. A null list becomes an immutable empty list. Rows with an invalid position
 * or a null item show a fallback state.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Helper.LanguageManager;
import com.mivorio.dev540689.app521846.Interfaces.OnListFavouriteListener;
import com.mivorio.dev540689.app521846.Models.AudioModel;
import com.mivorio.dev540689.app521846.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collections;
import java.util.List;

public class AdapterFavUnified extends RecyclerView.Adapter<AdapterFavUnified.ViewHolder> {

    /**
     * Held by reference. When the constructor receives null, this is Collections.emptyList(),
     * which cannot be changed.
     */
    private final List<AudioModel> favouriteList;
    /**
     * Optional; while null, both item taps and remove taps are ignored.
     */
    private OnListFavouriteListener onListFavouriteListener;
    private final Activity activity;

    public AdapterFavUnified(Activity activity, List<AudioModel> data) {
        this.activity = activity;
        this.favouriteList = data != null ? data : Collections.emptyList();
    }

    @NonNull
    @Override
    public AdapterFavUnified.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_track, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so the fallback path must overwrite the previous item's content and
     * listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Safety checks
        if (!isValidPosition(position)) {
            showErrorState(holder);
            return;
        }

        final AudioModel item = favouriteList.get(position);
        if (item == null) {
            showErrorState(holder);
            return;
        }

        bindTrackData(holder, item);
    }

    /**
     * The image value also goes to surahOrigin to get the origin label.
     */
    private void bindTrackData(ViewHolder holder, AudioModel item) {
        final String name = item.getTrackName();
        final String number = item.getTrackNumber();
        final String english = item.getTrackEnglish();
        final String ayaCount = item.getTrackAya();
        final String madinahImg = item.getImgMacAndMadina();

        // تطبيق بيانات النص
        setTrackTexts(holder, name, number, english, ayaCount);

        // تعبئة حقل نوع السورة داخل المعلومات
        String origin = LanguageManager.surahOrigin(holder.itemView.getContext(), madinahImg);
        // An origin "X" is shown as "X ·"; an empty origin hides the field.
        holder.trackType.setText(origin.isEmpty() ? "" : origin + " ·");
        holder.trackType.setVisibility(origin.isEmpty() ? View.GONE : View.VISIBLE);

        // تحميل الصورة
        loadTrackImage(holder, madinahImg);

        // إعداد معالجات النقر
        setupClickListeners(holder);
    }

    /**
     * Shows a fixed fallback title, clears the other texts, hides type and meta, and shows the
     * placeholder image. It removes both listeners so a recycled row cannot act on a stale item.
     */
    private void showErrorState(ViewHolder holder) {
        holder.trackTitle.setText("بيانات غير متاحة");
        holder.trackNumber.setText("");
        holder.trackAyaCount.setText("");
        holder.trackType.setVisibility(View.GONE);
        holder.trackMeta.setVisibility(View.GONE);
        holder.trackImage.setImageResource(R.drawable.progress_player);
        holder.itemView.setOnClickListener(null);
        holder.trackRemove.setOnClickListener(null);
    }

    /**
     * Null texts become empty strings. The meta block shows only when ayaCount is non-empty, and
     * the row description equals the display name.
     */
    private void setTrackTexts(ViewHolder holder, String name, String number, String english, String ayaCount) {
        String displayName = LanguageManager.trackName(holder.itemView.getContext(), name, english);
        holder.trackTitle.setText(displayName != null ? displayName : "");
        holder.trackNumber.setText(number != null ? number : "");
        holder.trackAyaCount.setText(ayaCount != null ? ayaCount : "");
        holder.trackMeta.setVisibility(ayaCount != null && !ayaCount.isEmpty() ? View.VISIBLE : View.GONE);
        holder.itemView.setContentDescription(displayName != null ? displayName : "");
    }

    /**
     * With no URL, any pending Glide load on the view is cleared first, so a load started for the
     * row's earlier item cannot replace the placeholder later.
     */
    private void loadTrackImage(ViewHolder holder, String imageUrl) {
        final int placeholder = R.drawable.progress_player;

        if (imageUrl == null || imageUrl.isEmpty()) {
            Glide.with(holder.itemView).clear(holder.trackImage);
            holder.trackImage.setImageResource(placeholder);
            return;
        }

        Glide.with(holder.itemView)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .error(placeholder)
                .into(holder.trackImage);
    }

    /**
     * The lambdas capture the holder, not a position, so the position is read when the tap happens
     * and reflects moves or removals made since binding.
     */
    private void setupClickListeners(ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> handleItemClick(holder));
        holder.trackRemove.setOnClickListener(v -> handleRemoveClick(holder));
    }

    /**
     * Passes the item, its current position and the backing list itself to the listener.
     */
    private void handleItemClick(ViewHolder holder) {
        if (onListFavouriteListener != null) {
            int currentPosition = holder.getBindingAdapterPosition();
            if (isValidPosition(currentPosition)) {
                AudioModel item = favouriteList.get(currentPosition);
                onListFavouriteListener.onFavouriteItemClick(item, currentPosition, favouriteList);
            }
        }
    }

    /**
     * Only reports the tap; changing the list and calling notify are left to the listener.
     */
    private void handleRemoveClick(ViewHolder holder) {
        if (onListFavouriteListener != null) {
            int currentPosition = holder.getBindingAdapterPosition();
            if (isValidPosition(currentPosition)) {
                AudioModel item = favouriteList.get(currentPosition);
                onListFavouriteListener.onFavouriteItemRemove(item, currentPosition);
                // الحذف يتم عبر إرسال الحدث عبر الواجهة؛ لا يوجد removeItem هنا.
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView trackTitle;
        public TextView trackNumber;
        public ImageView trackImage;
        public TextView trackAyaCount;
        public TextView trackType;
        public View trackMeta;
        public View trackRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            trackTitle = itemView.findViewById(R.id.trackTitle);
            trackNumber = itemView.findViewById(R.id.trackTitle1);
            trackImage = itemView.findViewById(R.id.trackTitle4);
            trackAyaCount = itemView.findViewById(R.id.trackTitle3);
            trackType = itemView.findViewById(R.id.trackType);
            trackMeta = itemView.findViewById(R.id.trackMeta);
            // The remove control is the view with id trash.
            trackRemove = itemView.findViewById(R.id.trash);
        }
    }

    /**
     * NO_POSITION is -1, so the >= 0 test already excludes it. With 3 items, only positions 0 to 2
     * pass.
     */
    private boolean isValidPosition(int position) {
        return position != RecyclerView.NO_POSITION &&
                position >= 0 &&
                position < favouriteList.size();
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    /**
     * Uses the int hashCode of the track path, widened to long. Without a path it falls back to
     * super, which returns RecyclerView.NO_ID. These ids matter only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        // محاولة الحصول على ID مستقر بدلاً من إرجاع position
        if (isValidPosition(position)) {
            AudioModel item = favouriteList.get(position);
            // استخدام hashCode للمسار إذا كان متوفراً
            if (item != null && item.getTrackPath() != null) {
                return item.getTrackPath().hashCode();
            }
        }
        return super.getItemId(position);
    }

    public void setOnListFavouriteListener(OnListFavouriteListener listener) {
        this.onListFavouriteListener = listener;
    }
}
