/*
 * One expandable list of dua categories, their topics and the topics' duas. The rows shown are
 * rebuilt from the groups whenever the open category or topic changes: a category row opens its
 * topics, a topic row of the open category opens its duas, and tapping an open row closes it.
 * One category and one topic are open at a time. A long press on a category row opens
 * DuaTopicActivity for it. After every nativeTimer rows a native ad slot follows, at most
 * nativeMaxCount of them; a slot stays hidden until AdManager fills its TemplateView.
 */
package com.mivorio.dev540689.app521846.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.DuaTopicActivity;
import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.AdManager.NativeTemplates.TemplateView;
import com.mivorio.dev540689.app521846.Helper.DuaRepository;
import com.mivorio.dev540689.app521846.Models.DuaCategoryModel;
import com.mivorio.dev540689.app521846.Models.DuaModel;
import com.mivorio.dev540689.app521846.Models.DuaTopicModel;
import com.mivorio.dev540689.app521846.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The caller builds the groups and the adapter keeps them as given; it only derives the flat rows
 * list from them and from the two expanded ids.
 */
public class DuaBrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_TOPIC = 1;
    private static final int TYPE_DUA = 2;
    private static final int TYPE_AD = 3;

    public static class CategoryGroup {
        final DuaCategoryModel category;
        final List<TopicGroup> topics;

        public CategoryGroup(DuaCategoryModel category, List<TopicGroup> topics) {
            this.category = category;
            this.topics = topics;
        }
    }

    public static class TopicGroup {
        final DuaTopicModel topic;
        final List<DuaModel> duas;

        public TopicGroup(DuaTopicModel topic, List<DuaModel> duas) {
            this.topic = topic;
            this.duas = duas;
        }
    }

    /** A shown row: exactly one of its fields is set, or none for an ad slot. */
    private static final class Row {
        final CategoryGroup category;
        final TopicGroup topic;
        final DuaModel dua;

        Row(CategoryGroup category, TopicGroup topic, DuaModel dua) {
            this.category = category;
            this.topic = topic;
            this.dua = dua;
        }
    }

    private final Context context;
    private final List<CategoryGroup> categories;
    private final AdManager adManager;
    private final int nativeTimer;
    private final int nativeMaxCount;
    /**
     * The flat list that RecyclerView positions index into, ad slots included; buildRows rebuilds
     * it in full.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * -1 means nothing is open. A topic id only takes effect while its category is open, because
     * buildRows walks only the open category's topics.
     */
    private int expandedCategoryId = -1;
    private int expandedTopicId = -1;

    public DuaBrowseAdapter(Context context, List<CategoryGroup> categories, AdManager adManager,
                            int nativeTimer, int nativeMaxCount) {
        this.context = context;
        this.categories = categories;
        this.adManager = adManager;
        this.nativeTimer = nativeTimer;
        this.nativeMaxCount = nativeMaxCount;
        buildRows();
    }

    private void buildRows() {
        // Works in two passes: first the content rows in display order, then a copy of them with
        // an ad slot after every nativeTimer-th content row. For example, with nativeTimer 3,
        // nativeMaxCount 2 and 8 content rows, slots follow rows 3 and 6, giving 10 rows; with
        // only 2 content rows no slot is added.
        List<Row> content = new ArrayList<>();
        for (CategoryGroup category : categories) {
            content.add(new Row(category, null, null));
            // A category that is not open contributes only its own row.
            if (category.category.getId() != expandedCategoryId) continue;
            for (TopicGroup topic : category.topics) {
                content.add(new Row(null, topic, null));
                if (topic.topic.getId() != expandedTopicId) continue;
                for (DuaModel dua : topic.duas) content.add(new Row(null, null, dua));
            }
        }
        rows.clear();
        int ads = 0;
        for (int i = 0; i < content.size(); i++) {
            rows.add(content.get(i));
            // (i + 1) counts content rows from one, so no slot appears before the first
            // nativeTimer rows. A nativeTimer of 0 or less turns slots off, and the check also
            // avoids a modulo by zero.
            if (nativeTimer > 0 && ads < nativeMaxCount && (i + 1) % nativeTimer == 0) {
                rows.add(new Row(null, null, null));
                ads++;
            }
        }
        // Every expand or collapse redraws the whole list.
        notifyDataSetChanged();
    }

    /**
     * Closes the open topic first, then the open category. Returns false when nothing was open, so
     * the caller can handle Back itself.
     */
    public boolean collapseOneLevel() {
        if (expandedTopicId != -1) {
            expandedTopicId = -1;
        } else if (expandedCategoryId != -1) {
            expandedCategoryId = -1;
        } else {
            return false;
        }
        buildRows();
        return true;
    }

    public int getExpandedCategoryId() {
        return expandedCategoryId;
    }

    public int getExpandedTopicId() {
        return expandedTopicId;
    }

    /**
     * Used with the two getters to bring back an earlier open state. Ids that match no group leave
     * every category closed.
     */
    public void restoreExpandedState(int categoryId, int topicId) {
        expandedCategoryId = categoryId;
        expandedTopicId = topicId;
        buildRows();
    }

    /** Sets every dua's flag from the favourites now stored, then redraws the rows. */
    public void refreshFavorites() {
        // The ids are gathered into a set first, so each dua check is a hash lookup instead of a
        // scan of the favourites list.
        Set<Integer> favoriteIds = new HashSet<>();
        for (DuaModel dua : DuaRepository.getInstance(context).getFavoriteDuas()) favoriteIds.add(dua.getId());
        for (CategoryGroup category : categories) {
            for (TopicGroup topic : category.topics) {
                for (DuaModel dua : topic.duas) dua.setFavorite(favoriteIds.contains(dua.getId()));
            }
        }
        // Only the flags change, not which rows exist, so the rows are not rebuilt.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = rows.get(position);
        if (row.category != null) return TYPE_CATEGORY;
        if (row.topic != null) return TYPE_TOPIC;
        // A row with none of its fields set is an ad slot.
        return row.dua != null ? TYPE_DUA : TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DUA) {
            return new DuaAdapter.DuaHolder(inflater.inflate(R.layout.item_dua, parent, false));
        }
        if (viewType == TYPE_AD) {
            View view = inflater.inflate(R.layout.item_dua_native, parent, false);
            // A native ad is requested each time an ad holder is created, not on bind, so a
            // recycled slot keeps the ad it already shows.
            adManager.buildNative((TemplateView) view.findViewById(R.id.native_template));
            return new RecyclerView.ViewHolder(view) { };
        }
        int layout = viewType == TYPE_CATEGORY ? R.layout.item_dua_category : R.layout.item_dua_topic;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        // Ad slot rows match none of these branches and need no binding.
        if (row.dua != null) {
            ((DuaAdapter.DuaHolder) holder).bind(context, row.dua);
        } else if (row.category != null) {
            DuaCategoryModel category = row.category.category;
            ((TextView) holder.itemView.findViewById(R.id.tvCategoryName)).setText(category.getName());
            holder.itemView.setOnClickListener(v -> {
                // Tapping the open category closes it, and tapping another one opens that one
                // instead. Either way the open topic is reset, because topic ids belong to the
                // category that just changed.
                expandedCategoryId = category.getId() == expandedCategoryId ? -1 : category.getId();
                expandedTopicId = -1;
                buildRows();
            });
            holder.itemView.setOnLongClickListener(v -> {
                context.startActivity(new Intent(context, DuaTopicActivity.class)
                        .putExtra("categoryId", category.getId())
                        .putExtra("categoryName", category.getName()));
                // Returning true consumes the long press, so the click listener does not also
                // toggle the category.
                return true;
            });
        } else if (row.topic != null) {
            DuaTopicModel topic = row.topic.topic;
            ((TextView) holder.itemView.findViewById(R.id.tvTopicName)).setText(topic.getTopicName());
            holder.itemView.setOnClickListener(v -> {
                // The category stays open and only the topic toggles.
                expandedTopicId = topic.getId() == expandedTopicId ? -1 : topic.getId();
                buildRows();
            });
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
