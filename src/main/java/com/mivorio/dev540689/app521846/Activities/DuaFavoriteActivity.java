/*
 * Lists the duas marked as favourite. They are loaded from DuaRepository on a background thread
 * and bound to a DuaAdapter on the UI thread. An empty result shows the empty-state layout in
 * place of the RecyclerView; otherwise the list is shown and the empty layout hidden. The loading
 * view is hidden after either outcome, and a failure also shows a toast. The AdManager builds an
 * interstitial once, a banner on each resume, and destroys the banner on teardown.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class DuaFavoriteActivity extends AppCompatActivity implements OnItemClickListener {

    private RecyclerView rvFavoriteDua;
    private AdManager adsManager;
    private LinearLayout empty;
    private View loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_favorite);

        adsManager = new AdManager(this);
        adsManager.buildInterstitial();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.title_favourite_Dua);

        empty = findViewById(R.id.empty);
        loadingIndicator = findViewById(R.id.favoriteLoadingIndicator);
        rvFavoriteDua = findViewById(R.id.rvFavoriteDua);
        rvFavoriteDua.setLayoutManager(new LinearLayoutManager(this));
        loadFavorites();
    }

    /**
     * Favourites are read only from onCreate, so the shown list is not reloaded when the screen
     * resumes.
     */
    private void loadFavorites() {
        new Thread(() -> {
            final List<DuaModel> favorites;
            try {
                favorites = DuaRepository.getInstance(this).getFavoriteDuas();
            } catch (RuntimeException exception) {
                Log.e("DuaFavoriteActivity", "Unable to load favorites", exception);
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    loadingIndicator.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                DuaAdapter adapter = new DuaAdapter(this, favorites, this);
                rvFavoriteDua.setAdapter(adapter);
                // With zero favourites the empty layout shows and the list is hidden; with one or
                // more it is the other way round.
                empty.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
                rvFavoriteDua.setVisibility(favorites.isEmpty() ? View.GONE : View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from destroying the banner are ignored so teardown carries on.
            adsManager.onDestroyBanner();
        } catch (Exception ignored) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        adsManager.buildBanner();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Neither branch returns early, so after finish or share the call still reaches the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_share) {
            Utils.shareApplication(getApplicationContext());
        }
        return super.onOptionsItemSelected(item);
    }
}
