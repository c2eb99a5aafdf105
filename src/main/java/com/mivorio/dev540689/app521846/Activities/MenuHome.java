/*
 * Shows the online sections as a one-column list, with a toolbar that has back and share actions,
 * and drives the ad manager through the activity lifecycle. On create, the ad manager is built
 * first, then the toolbar, then the list, because the list's adapter receives that ad manager.
 * Each menu row is built from the static ActivitySplash.onlineSections list, with fixed colours
 * and a fixed icon. Banner and native ads are built on every resume, and the banner is destroyed
 * on destroy. Every step catches and logs its own exceptions, so a failure in one step leaves the
 * other steps running.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.AdManager.AdManager;
import com.mivorio.dev540689.app521846.Adapters.HomeAdapter;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.Models.HomeModel;
import com.mivorio.dev540689.app521846.Models.OnlineSection;
import com.mivorio.dev540689.app521846.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying online sections in a list format
 */
public class MenuHome extends AppCompatActivity {
    private static final String TAG = "MenuHome";
    /**
     * A grid with one span puts one item in each row, so the grid looks like a plain vertical
     * list.
     */
    private static final int GRID_SPAN_COUNT = 1;
    
    // Ad management
    private AdManager adManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_sections);
        initializeApplication();
    }
    
    /**
     * Initialize the application components
     */
    private void initializeApplication() {
        // The order matters: setupRecyclerView passes adManager into the adapter. If
        // initializeAdManager fails first, the adapter gets null.
        initializeAdManager();
        setupToolbar();
        setupRecyclerView();
    }
    
    /**
     * Initialize ad manager and prepare the interstitial ad
     */
    private void initializeAdManager() {
        // If the constructor throws, adManager stays null. initializeAds and cleanupResources
        // check for that null and skip their ad calls.
        try {
            adManager = new AdManager(this);
            adManager.buildInterstitial();
            // The return value is discarded; only the call itself is made here.
            adManager.isNativeNetworkAvailable();
        } catch (Exception e) {
            Log.e(TAG, "Error initializing AdManager", e);
        }
    }
    
    /**
     * Setup toolbar with proper configuration
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar == null) {
                Log.e(TAG, "Toolbar not found in layout");
                return;
            }
            
            setSupportActionBar(toolbar);
            
            if (getSupportActionBar() != null) {
                // The built-in title is hidden because the title text goes into the layout's own
                // toolbar_title view.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            if (toolbarTitle != null) {
                toolbarTitle.setText(R.string.title_Quran_online);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting up toolbar", e);
        }
    }
    
    /**
     * Setup RecyclerView with adapter and layout manager
     */
    private void setupRecyclerView() {
        // Any exception from building the items or the adapter is logged here, and the screen is
        // left without a list.
        try {
            RecyclerView recyclerView = findViewById(R.id.ActRecyclerView);
            if (recyclerView == null) {
                Log.e(TAG, "RecyclerView not found in layout");
                return;
            }
            
            // Get menu items
            List<HomeModel> homeModels = createMenuItems();
            
            // Create and configure adapter
            HomeAdapter adapter = new HomeAdapter(
                this, 
                homeModels, 
                adManager, 
                HomeAdapter.AdapterType.ONLINE_MENU
            );
            
            // Apply configuration
            configureRecyclerView(recyclerView, adapter);
        } catch (Exception e) {
            Log.e(TAG, "Error setting up recyclerView", e);
        }
    }
    
    /**
     * Configure RecyclerView with adapter and layout manager
     */
    private void configureRecyclerView(RecyclerView recyclerView, HomeAdapter adapter) {
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that the list's size may change with its content, so RecyclerView does not
        // assume a fixed size when laying it out.
        recyclerView.setHasFixedSize(false);
    }
    
    /**
     * Create menu items from online sections
     */
    private List<HomeModel> createMenuItems() {
        // Builds one item for each section, in the same order as ActivitySplash.onlineSections. If
        // that list is empty, this returns an empty list and the screen shows no rows.
        List<HomeModel> homeModels = new ArrayList<>();
        
        // The static list is read as it stands when the activity is created. Later changes to it
        // do not reach an adapter that is already built.
        for (OnlineSection section : ActivitySplash.onlineSections) {
            homeModels.add(new HomeModel(
                section.getId(),
                ContextCompat.getColor(this, R.color.color_list_online),
                ContextCompat.getColor(this, R.color.color_online),
                section.getDisplayTitle(this),
                section.getDisplaySubtitle(this),
                R.drawable.ic_music
            ));
        }
        
        return homeModels;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_share, menu);
            getMenuInflater().inflate(R.menu.menu_home, menu);
            customizeShareIcon(menu);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error creating options menu", e);
            // Returning false means the options menu is not displayed.
            return false;
        }
    }
    
    /**
     * Customize the share icon color
     */
    private void customizeShareIcon(Menu menu) {
        try {
            MenuItem shareItem = menu.findItem(R.id.action_share);
            if (shareItem != null) {
                // The action layout shows the tinted icon below with its word; its taps go to the share branch.
                TextView shareView = (TextView) shareItem.getActionView();
                shareView.setOnClickListener(v -> onOptionsItemSelected(shareItem));
                Drawable drawable = shareItem.getIcon();
                if (drawable != null) {
                    // mutate() gives this icon its own drawable state, so the white tint does not
                    // carry over to other uses of the same drawable resource.
                    drawable.mutate();
                    drawable.setColorFilter(
                        ContextCompat.getColor(this, R.color.white), 
                        PorterDuff.Mode.SRC_IN
                    );
                    shareView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error customizing share icon", e);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            
            // android.R.id.home is the up arrow enabled in setupToolbar. Here it just closes the
            // activity.
            if (itemId == android.R.id.home) {
                handleHomeButton();
                return true;
            } else if (itemId == R.id.action_share) {
                handleShareButton();
                return true;
            } else if (itemId == R.id.action_duas || itemId == R.id.action_downloads || itemId == R.id.action_more_apps) {
                startActivity(new Intent(this, itemId == R.id.action_duas ? DuaCategoryActivity.class
                        : itemId == R.id.action_downloads ? ActivityDownloads.class : ActivityApps.class));
                return true;
            }
            
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            Log.e(TAG, "Error handling options item selection", e);
            // An exception reports the item as not handled, and it is not passed to the
            // superclass.
            return false;
        }
    }
    
    /**
     * Handle home button press (back navigation)
     */
    private void handleHomeButton() {
        finish();
    }
    
    /**
     * Handle share button press
     */
    private void handleShareButton() {
        try {
            Utils.shareApplication(this);
        } catch (Exception e) {
            Log.e(TAG, "Error sharing application", e);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first banner and native ads are built
        // here, and they are built again each time the activity comes back to the foreground.
        initializeAds();
    }
    
    /**
     * Initialize ads on resume
     */
    private void initializeAds() {
        if (adManager != null) {
            try {
                adManager.buildBanner();
                adManager.buildNative();
            } catch (Exception e) {
                Log.e(TAG, "Error initializing ads on resume", e);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanupResources();
    }
    
    /**
     * Clean up resources
     */
    private void cleanupResources() {
        if (adManager != null) {
            try {
                adManager.onDestroyBanner();
            } catch (Exception e) {
                Log.e(TAG, "Error destroying banner ad", e);
            }
        }
    }
}
