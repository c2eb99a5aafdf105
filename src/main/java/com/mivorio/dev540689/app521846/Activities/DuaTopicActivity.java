/*
 * Shows the topics of one category and opens DuaActivity for the topic that is tapped. Topics come
 * from DuaRepository on a background thread and are bound on the UI thread, replacing the
 * initially empty list. A tap passes the topic's id and name as the "topicId" and "topicName"
 * extras that DuaActivity reads. When an AdManager exists, the tap goes through the interstitial
 * first.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.Adapters.DuaTopicAdapter;
import com.mivorio.dev540689.app521846.Helper.DuaRepository;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app521846.Models.DuaTopicModel;
import com.mivorio.dev540689.app521846.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DuaTopicActivity extends AppCompatActivity implements OnItemClickListener {

    private int categoryId;
    /**
     * The list starts empty, so any click before loading finishes fails the bounds check in
     * onItemClick, because the size is 0.
     */
    private List<DuaTopicModel> duaTopicModelList = new ArrayList<>();
    private RecyclerView rvDuaTopic;
    private AdManager adManager;
    private RelativeLayout loadingIndicator;
    private TextView toolbarTitle;
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);

        // Views are found first because extractIntentData writes into toolbarTitle and
        // loadTopicData shows loadingIndicator. extractIntentData must also run before
        // loadTopicData, which reads categoryId.
        initializeViews();
        setupToolbar();
        extractIntentData();
        setupAdManager();
        loadTopicData();
    }

    private void initializeViews() {
        loadingIndicator = findViewById(R.id.listLoadingIndicator);
        rvDuaTopic = findViewById(R.id.rvDuaCategory);
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void extractIntentData() {
        Intent intent = getIntent();
        // A missing "categoryId" extra falls back to 0, and that 0 is used as is for the
        // repository query.
        categoryId = intent.getIntExtra("categoryId", 0);
        categoryName = intent.getStringExtra("categoryName");

        // Without a "categoryName" extra the toolbar title is left as the layout set it.
        if (toolbarTitle != null && categoryName != null) {
            toolbarTitle.setText(categoryName);
        }
    }

    private void setupAdManager() {
        adManager = new AdManager(this);
        adManager.buildInterstitial();
    }

    private void loadTopicData() {
        loadingIndicator.setVisibility(View.VISIBLE);

        new Thread(() -> {
            final List<DuaTopicModel> topics;
            try {
                // This call runs on the worker thread. Any Exception, checked or not, goes to the
                // error branch below.
                topics = DuaRepository.getInstance(this).getTopicsForCategory(categoryId);
            } catch (Exception exception) {
                Log.e("DuaTopicActivity", "Unable to load dua topics", exception);
                runOnUiThread(() -> {
                    // The activity may have closed during the query, so its views are not touched.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    loadingIndicator.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The field is replaced before setupRecyclerView builds the adapter from it, so
                // adapter positions match the indices onItemClick reads.
                duaTopicModelList = topics;
                setupRecyclerView();
                loadingIndicator.setVisibility(View.GONE);
            });
        }).start();
    }

    private void setupRecyclerView() {
        rvDuaTopic.setLayoutManager(new LinearLayoutManager(this));
        rvDuaTopic.setItemAnimator(new DefaultItemAnimator());
        DuaTopicAdapter duaTopicAdapter = new DuaTopicAdapter(this, duaTopicModelList, this);
        rvDuaTopic.setAdapter(duaTopicAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // With three topics, a position of 3 or -1 returns without opening anything.
        if (position < 0 || position >= duaTopicModelList.size()) return;
        DuaTopicModel duaTopicModel = duaTopicModelList.get(position);

        Intent intent = new Intent(DuaTopicActivity.this, DuaActivity.class);
        intent.putExtra("topicId", duaTopicModel.getId());
        intent.putExtra("topicName", duaTopicModel.getTopicName());

        if (adManager != null) {
            // The intent is started from the callback given to showInterstitial, so whether and
            // when DuaActivity opens depends on AdManager.
            adManager.showInterstitial(view, () -> startActivity(intent));
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.onDestroyBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.buildBanner();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Handled items return true at once, so the superclass runs only for other menu items.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        if (itemId == R.id.action_share) {
            Utils.shareApplication(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
