/*
 * Shows the duas of one topic as a list. onCreate reads the topic id and name from the launching
 * Intent and puts the name in the toolbar. loadDuas then queries DuaRepository on a background
 * thread and passes the result back to the UI thread, where setupRecyclerView binds it through
 * DuaAdapter. The loading indicator stays visible until the list is bound or an error toast
 * appears. The AdManager builds an interstitial once, builds a banner on every resume and destroys
 * the banner in onDestroy.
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
import com.mivorio.dev540689.app521846.Adapters.DuaAdapter;
import com.mivorio.dev540689.app521846.Helper.DuaRepository;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Interfaces.OnItemClickListener;
import com.mivorio.dev540689.app521846.Models.DuaModel;
import com.mivorio.dev540689.app521846.R;

import java.util.List;
import java.util.Objects;

public class DuaActivity extends AppCompatActivity implements OnItemClickListener {

    AdManager adsManager;
    List<DuaModel> duaModelList;
    RecyclerView rvDua;
    int topicId;
    String topicName;

    private RelativeLayout loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dua);

        adsManager = new AdManager(this);
        adsManager.buildInterstitial();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingIndicator = findViewById(R.id.listLoadingIndicator);

        Intent intent = getIntent();
        // A missing "topicId" extra falls back to 0, and that 0 is passed to the repository
        // unchanged.
        topicId = intent.getIntExtra("topicId", 0);
        // topicName is null when the launching Intent carries no "topicName" extra.
        topicName = intent.getStringExtra("topicName");

        rvDua = findViewById(R.id.rvDuaCategory);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(topicName);

        loadDuas();
    }

    private void loadDuas() {
        loadingIndicator.setVisibility(View.VISIBLE);
        // The repository is queried off the main thread. Both outcomes post back through
        // runOnUiThread because views may only be touched on the UI thread.
        new Thread(() -> {
            final List<DuaModel> duas;
            try {
                duas = DuaRepository.getInstance(this).getDuasForTopic(topicId);
            } catch (Exception exception) {
                Log.e("DuaActivity", "Unable to load duas", exception);
                runOnUiThread(() -> {
                    // The activity may have closed while the query ran. Returning here keeps the
                    // callback away from the views of a finishing or destroyed activity.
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
                // duaModelList is assigned on the UI thread just before setupRecyclerView, which
                // reads it to build the adapter.
                duaModelList = duas;
                setupRecyclerView();
                loadingIndicator.setVisibility(View.GONE);
            });
        }).start();
    }

    private void setupRecyclerView() {
        rvDua.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvDua.setItemAnimator(new DefaultItemAnimator());
        // The activity is passed as the click listener, but its onItemClick has an empty body, so
        // clicks the adapter reports end there.
        DuaAdapter duaAdapter = new DuaAdapter(this, duaModelList, this);
        rvDua.setAdapter(duaAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception thrown while destroying the banner is swallowed, so teardown carries on
        // after super.onDestroy.
        try {
            adsManager.onDestroyBanner();
        }catch (Exception e){ }
    }

    @Override
    public void onResume() {
        super.onResume();
        adsManager.buildBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and the share item goes to Utils.shareApplication. Neither branch
        // returns early, so both still reach the superclass call, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_share){
            Utils.shareApplication(getApplicationContext());
        }
        return super.onOptionsItemSelected(item);
    }
}
