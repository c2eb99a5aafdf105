/*
 * Lists dua topics by name; a tap on a row calls the OnItemClickListener with the row's position.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app521846.Models.DuaTopicModel;
import com.mivorio.dev540689.app521846.R;

import java.util.List;

public class DuaTopicAdapter extends RecyclerView.Adapter<DuaTopicAdapter.TopicHolder> {

    private final Context context;
    /**
     * The list is held by reference and read on every bind and count, so changes the caller makes
     * to it show only after the adapter is notified.
     */
    private final List<DuaTopicModel> topics;
    private final OnItemClickListener listener;

    public DuaTopicAdapter(Context context, List<DuaTopicModel> topics, OnItemClickListener listener) {
        this.context = context;
        this.topics = topics;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_dua_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        holder.name.setText(topics.get(position).getTopicName());
        // The position is read when the tap happens, not when the row was bound, so a row that has
        // moved reports its current index. During a removal it can be RecyclerView.NO_POSITION
        // (-1), and that value reaches the listener unchanged.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TopicHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so later binds do not search the row again.
            name = itemView.findViewById(R.id.tvTopicName);
        }
    }
}
