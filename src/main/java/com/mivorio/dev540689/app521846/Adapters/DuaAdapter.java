/*
 * Lists duas, each row showing the Arabic text, translation and reference with a favourite toggle.
 * The toggle flips the row's flag and writes it through DuaRepository at once; a tap elsewhere on
 * the row goes to the OnItemClickListener with the row's current position. DuaBrowseAdapter binds
 * its dua rows through the same holder.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Helper.DuaRepository;
import com.mivorio.dev540689.app521846.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app521846.Models.DuaModel;
import com.mivorio.dev540689.app521846.R;

import java.util.List;

/**
 * The adapter shares the list it is given, and the favourite toggle changes the DuaModel objects
 * in that list directly.
 */
public class DuaAdapter extends RecyclerView.Adapter<DuaAdapter.DuaHolder> {

    private final Context context;
    private final List<DuaModel> duas;
    private final OnItemClickListener listener;

    public DuaAdapter(Context context, List<DuaModel> duas, OnItemClickListener listener) {
        this.context = context;
        this.duas = duas;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DuaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DuaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dua, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DuaHolder holder, int position) {
        holder.bind(context, duas.get(position));
        // The position is read when the click happens rather than at bind time, so the index stays
        // correct after rows move without a rebind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return duas.size();
    }

    public static class DuaHolder extends RecyclerView.ViewHolder {
        final TextView arabic;
        final TextView translation;
        final TextView reference;
        final ImageView favorite;
        final TextView favoriteLabel;

        public DuaHolder(View itemView) {
            super(itemView);
            arabic = itemView.findViewById(R.id.tvDuaArabic);
            translation = itemView.findViewById(R.id.tvDuaTranslation);
            reference = itemView.findViewById(R.id.tvDuaReference);
            favorite = itemView.findViewById(R.id.btnDuaFavorite);
            favoriteLabel = itemView.findViewById(R.id.tvDuaFavoriteLabel);
        }

        /**
         * Also called by DuaBrowseAdapter; the context is passed in because the holder keeps no
         * reference to an adapter.
         */
        void bind(Context context, DuaModel dua) {
            arabic.setText(dua.getArabic());
            translation.setText(dua.getTranslation());
            reference.setText(dua.getReference());
            showFavorite(dua);
            favorite.setOnClickListener(v -> {
                // The model flag is flipped first, and then that same value is stored under the
                // dua id and drawn, so the model, the stored value and the icon always agree.
                dua.setFavorite(!dua.isFavorite());
                DuaRepository.getInstance(context).setFavorite(dua.getId(), dua.isFavorite());
                showFavorite(dua);
            });
        }

        /**
         * The text under the icon repeats the content description; for example, a dua that is not
         * a favourite shows the add string.
         */
        private void showFavorite(DuaModel dua) {
            favorite.setImageResource(dua.isFavorite() ? R.drawable.ic_dua_favorite_on : R.drawable.ic_dua_favorite_off);
            favorite.setContentDescription(favorite.getContext().getString(
                    dua.isFavorite() ? R.string.dua_favorite_remove : R.string.dua_favorite_add));
            favoriteLabel.setText(favorite.getContentDescription());
        }
    }
}
