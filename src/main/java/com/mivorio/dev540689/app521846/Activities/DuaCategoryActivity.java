/*
 * Shows every dua category as one expandable list that nests topics and their duas, all built in a
 * single background pass and handed to DuaBrowseAdapter. loadContent walks the categories, then
 * each category's topics, then each topic's duas, and caches the duas by topic id. The expanded
 * category and topic are saved in the instance state and applied to the adapter only after
 * loading, because the adapter does not exist yet in onCreate. Back and the toolbar Up button
 * first ask the adapter to collapse one level, and they leave the screen only when it reports
 * nothing left to collapse.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.Adapters.DuaBrowseAdapter;
import com.mivorio.dev540689.app521846.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app521846.Helper.DuaRepository;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Models.DuaCategoryModel;
import com.mivorio.dev540689.app521846.Models.DuaModel;
import com.mivorio.dev540689.app521846.Models.DuaTopicModel;
import com.mivorio.dev540689.app521846.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DuaCategoryActivity extends AppCompatActivity {

    /**
     * Bundle keys for the expanded category id and topic id; -1 stands for nothing expanded.
     */
    private static final String STATE_CATEGORY = "expanded_category";
    private static final String STATE_TOPIC = "expanded_topic";

    private RecyclerView list;
    private RelativeLayout loadingIndicator;
    private AdManager adManager;
    private DuaBrowseAdapter adapter;
    /**
     * Restored ids wait here until loadContent has built the adapter. -1 means there is no state
     * to restore.
     */
    private int restoredCategoryId = -1;
    private int restoredTopicId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);

        if (savedInstanceState != null) {
            // A -1 default covers a Bundle saved while the adapter was still null, when no ids
            // were written.
            restoredCategoryId = savedInstanceState.getInt(STATE_CATEGORY, -1);
            restoredTopicId = savedInstanceState.getInt(STATE_TOPIC, -1);
        }

        adManager = new AdManager(this);
        adManager.buildInterstitial();
        loadingIndicator = findViewById(R.id.listLoadingIndicator);
        list = findViewById(R.id.rvDuaCategory);
        list.setLayoutManager(new LinearLayoutManager(this));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, an item update is redrawn in place instead of cross-fading
        // between old and new views.
        animator.setSupportsChangeAnimations(false);
        list.setItemAnimator(animator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_Dua);

        // If the adapter collapses a level, the back press is consumed. Otherwise the callback
        // disables itself and dispatches back again, so the next handler (by default, finishing
        // the activity) runs. Without setEnabled(false), that dispatch would land in this callback
        // again.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adapter == null || !adapter.collapseOneLevel()) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });

        loadContent();
    }

    private void loadContent() {
        loadingIndicator.setVisibility(View.VISIBLE);
        new Thread(() -> {
            List<DuaBrowseAdapter.CategoryGroup> categories = new ArrayList<>();
            try {
                DuaRepository repository = DuaRepository.getInstance(this);
                // If two categories list the same topic id, getDuasForTopic runs once and both
                // TopicGroups share one list. For example, topic 7 under categories 1 and 3 costs
                // a single query.
                Map<Integer, List<DuaModel>> duasByTopic = new HashMap<>();
                for (DuaCategoryModel category : repository.getCategories()) {
                    List<DuaBrowseAdapter.TopicGroup> topics = new ArrayList<>();
                    for (DuaTopicModel topic : repository.getTopicsForCategory(category.getId())) {
                        List<DuaModel> duas = duasByTopic.get(topic.getId());
                        if (duas == null) {
                            duas = repository.getDuasForTopic(topic.getId());
                            duasByTopic.put(topic.getId(), duas);
                        }
                        topics.add(new DuaBrowseAdapter.TopicGroup(topic, duas));
                    }
                    categories.add(new DuaBrowseAdapter.CategoryGroup(category, topics));
                }
            } catch (RuntimeException exception) {
                Log.e("DuaCategoryActivity", "Unable to load dua content", exception);
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    loadingIndicator.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                // The native ad timer and maximum count are read from preferences and given to the
                // adapter along with the AdManager.
                ApplicationPrefs preferences = new ApplicationPrefs(this);
                adapter = new DuaBrowseAdapter(
                        this,
                        categories,
                        adManager,
                        preferences.getNativeTimer(),
                        preferences.getNativeMaxCount()
                );
                // The expanded state is restored before setAdapter, so it is already in place when
                // the list first binds. The topic id is applied only when a category id was saved.
                if (restoredCategoryId != -1) {
                    adapter.restoreExpandedState(restoredCategoryId, restoredTopicId);
                }
                list.setAdapter(adapter);
                loadingIndicator.setVisibility(View.GONE);
            });
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If loading has not finished, the adapter is null and the ids still waiting to be
        // restored are saved again, so a second recreation keeps them.
        if (adapter != null) {
            outState.putInt(STATE_CATEGORY, adapter.getExpandedCategoryId());
            outState.putInt(STATE_TOPIC, adapter.getExpandedTopicId());
        } else {
            outState.putInt(STATE_CATEGORY, restoredCategoryId);
            outState.putInt(STATE_TOPIC, restoredTopicId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks the adapter to refresh favourites, for example after returning from
        // DuaFavoriteActivity opened from this screen's menu.
        if (adapter != null) adapter.refreshFavorites();
        if (adManager != null) adManager.buildBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dua, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_dua_favorites) {
            startActivity(new Intent(this, DuaFavoriteActivity.class));
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back: it collapses one level when possible and finishes only
            // otherwise. Either way the item counts as handled.
            if (adapter == null || !adapter.collapseOneLevel()) finish();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            Utils.shareApplication(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) adManager.onDestroyBanner();
    }
}
