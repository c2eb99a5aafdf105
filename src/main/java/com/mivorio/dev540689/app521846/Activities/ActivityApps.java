/*
 * Shows the other-apps list held in ActivitySplash.moreAppsList in a RecyclerView. When that list
 * is empty it hands off to Utils.openMoreApps and closes without inflating a layout. Setup runs
 * views, then toolbar, then list, because the list step uses the views found first. The toolbar
 * offers up navigation and a share action that calls Utils.shareApplication.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Adapters.AdapterAd;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.R;

import java.util.Objects;

public class ActivityApps extends AppCompatActivity {

    private View emptyStateView;
    private RecyclerView appsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, and the return skips the setup calls, which would
        // otherwise touch views that were never inflated.
        if (ActivitySplash.moreAppsList.isEmpty()) {
            Utils.openMoreApps(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_apps);

        initializeViews();
        setupToolbar();
        setupRecyclerView();
    }

    private void initializeViews() {
        appsRecyclerView = findViewById(R.id.recyclerView);
        emptyStateView = findViewById(R.id.empty);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setting the toolbar produced no action bar; the unchecked call
        // on the next line depends on that.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.more_list);
    }

    private void setupRecyclerView() {
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        showAppsList();
    }

    private void showAppsList() {
        // The empty view is always hidden here, because onCreate only reaches this point with a
        // non-empty list.
        appsRecyclerView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        AdapterAd adapterAd = new AdapterAd(getApplicationContext(), ActivitySplash.moreAppsList);
        appsRecyclerView.setAdapter(adapterAd);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        styleShareIcon(menu);
        return true;
    }

    private void styleShareIcon(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_share);
        if (item == null) {
            return;
        }
        // The action layout shows the tinted icon below with its word; its taps go to the share branch.
        TextView shareView = (TextView) item.getActionView();
        shareView.setOnClickListener(v -> onOptionsItemSelected(item));
        Drawable icon = item.getIcon();
        if (icon == null) {
            return;
        }
        // mutate gives this icon its own drawable state, so the white filter does not spread to
        // other users of the same resource.
        icon.mutate();
        icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        shareView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            Utils.shareApplication(this);
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
