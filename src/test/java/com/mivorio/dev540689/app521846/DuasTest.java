/*
 * Robolectric tests for the dua screens: category browsing with expandable topics and duas, the
 * topic list, the dua list and the favourites list. Each screen fills its RecyclerView only after
 * loading its data, so tests first wait for the adapter to appear, then force a layout so view
 * holders exist before reading or clicking rows. Row positions in the browse list shift as levels
 * open and close, so each test's positions depend on the clicks made before them. Favourites are
 * stored in the shared DuaRepository singleton, and the singleton is closed and dropped after
 * every test.
 */
package com.mivorio.dev540689.app521846;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app521846.Activities.DuaActivity;
import com.mivorio.dev540689.app521846.Activities.DuaCategoryActivity;
import com.mivorio.dev540689.app521846.Activities.DuaFavoriteActivity;
import com.mivorio.dev540689.app521846.Activities.DuaTopicActivity;
import com.mivorio.dev540689.app521846.Adapters.DuaBrowseAdapter;
import com.mivorio.dev540689.app521846.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app521846.Helper.DuaRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DuasTest {

    /**
     * Expected translations of the first two duas of topic 1, "Waking up in the morning". Browsing
     * shows them at rows 2 and 3 once category 0 and that topic are open, and the dua screen for
     * topic 1 shows them at rows 0 and 1.
     */
    private static final String MORNING_DUA = "We have reached the morning and the dominion belongs to Allah, and all praise is for Allah.";
    private static final String SECOND_MORNING_DUA = "O Allah, by You we enter the morning and by You we enter the evening, by You we live and by You we die, and to You is the resurrection.";

    @After
    public void closeRepository() {
        // Clearing the static field after closing means the next test's getInstance builds a new
        // repository instead of reaching the one just closed.
        DuaRepository.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(DuaRepository.class, "instance", null);
    }

    /** Lets the activity's worker thread finish and its UI callback run. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loader runs on its own thread in real time, so each round sleeps 10 ms and then runs
        // whatever it posted to the main looper. 500 rounds allow about 5 s in total.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView loadedList(android.app.Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // A non-null adapter is the sign that loading has finished. The tests read rows only after
        // this point.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // View holders exist only after layout, so the list is measured and laid out again on
        // every call. Earlier clicks change the item count, and this binds the new rows. At 4000
        // px tall it fits every position these tests reach, up to 5. For a position that is not
        // laid out, findViewHolderForAdapterPosition gives null and the call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Worked counts: the 2 categories become 4 rows once category 0 shows its 2 topics. They
     * become 6 once the topic at row 1 shows its 2 duas at rows 2 and 3. Each back press removes
     * one level, and the third one finishes the activity.
     */
    @Test
    public void browseExpandsCategoryThenTopicAndBackCollapsesOneLevel() throws Exception {
        DuaCategoryActivity activity = Robolectric.buildActivity(DuaCategoryActivity.class).setup().get();
        RecyclerView list = loadedList(activity, R.id.rvDuaCategory);
        assertEquals(View.GONE, activity.findViewById(R.id.listLoadingIndicator).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Morning and evening", text(row(list, 0), R.id.tvCategoryName));

        row(list, 0).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Waking up in the morning", text(row(list, 1), R.id.tvTopicName));
        row(list, 1).performClick();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(MORNING_DUA, text(row(list, 2), R.id.tvDuaTranslation));
        assertEquals("Muslim 2723", text(row(list, 2), R.id.tvDuaReference));
        assertEquals(SECOND_MORNING_DUA, text(row(list, 3), R.id.tvDuaTranslation));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(4, list.getAdapter().getItemCount());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, list.getAdapter().getItemCount());
        // Back presses that only collapse a level are consumed, so the activity is still open
        // here.
        assertTrue(!activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Before the click at row 4 the rows are category 1, its two topics, the one dua of topic 2,
     * and then category 2. Opening category 2 removes the rows of category 1, leaving category 2
     * at row 1 and its topics at rows 2 and 3.
     */
    @Test
    public void openingAnotherCategoryClosesTheOpenOneAndItsTopic() throws Exception {
        DuaCategoryActivity activity = Robolectric.buildActivity(DuaCategoryActivity.class).setup().get();
        RecyclerView list = loadedList(activity, R.id.rvDuaCategory);
        DuaBrowseAdapter adapter = (DuaBrowseAdapter) list.getAdapter();
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals(2, adapter.getExpandedTopicId());

        row(list, 4).performClick();
        assertEquals(2, adapter.getExpandedCategoryId());
        assertEquals(-1, adapter.getExpandedTopicId());
        assertEquals("Sleep and travel", text(row(list, 1), R.id.tvCategoryName));
        assertEquals("Setting out on a journey", text(row(list, 3), R.id.tvTopicName));
        // Tapping the open category closes it. With nothing open, collapseOneLevel reports that it
        // had nothing to collapse.
        row(list, 1).performClick();
        assertEquals(2, adapter.getItemCount());
        assertTrue(!adapter.collapseOneLevel());
    }

    /**
     * Row 1 is category 2. Once it opens, row 3 is its topic 3, which has a single dua. After
     * recreation the 2 categories, 2 topics and 1 dua give 5 rows.
     */
    @Test
    public void expandedLevelsSurviveRecreation() throws Exception {
        ActivityController<DuaCategoryActivity> controller = Robolectric.buildActivity(DuaCategoryActivity.class).setup();
        RecyclerView list = loadedList(controller.get(), R.id.rvDuaCategory);
        row(list, 1).performClick();
        row(list, 3).performClick();

        controller.recreate();
        // Recreation builds a new activity with new views, so the list is looked up and waited for
        // again.
        list = loadedList(controller.get(), R.id.rvDuaCategory);
        DuaBrowseAdapter adapter = (DuaBrowseAdapter) list.getAdapter();
        assertEquals(2, adapter.getExpandedCategoryId());
        assertEquals(3, adapter.getExpandedTopicId());
        assertEquals(5, adapter.getItemCount());
    }

    /**
     * A long press opens the category in its own topic screen instead of expanding it in place.
     * The id and name come from row 1, category 2.
     */
    @Test
    public void longPressOnCategoryOpensItsTopics() throws Exception {
        DuaCategoryActivity activity = Robolectric.buildActivity(DuaCategoryActivity.class).setup().get();
        RecyclerView list = loadedList(activity, R.id.rvDuaCategory);
        row(list, 1).performLongClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuaTopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("categoryId", 0));
        assertEquals("Sleep and travel", intent.getStringExtra("categoryName"));
    }

    /**
     * With both the timer and the maximum count set to 1, exactly one native slot is placed
     * between the two categories, so category 2 moves to row 2. With no ad fill in tests, the
     * slot's template stays GONE.
     */
    @Test
    public void nativeSlotsFollowTheTimerUpToTheMaximumAndStayHiddenWithoutFill() throws Exception {
        ApplicationPrefs prefs = new ApplicationPrefs(RuntimeEnvironment.getApplication());
        prefs.setNativeTimer(1);
        prefs.setNativeMaxCount(1);
        DuaCategoryActivity activity = Robolectric.buildActivity(DuaCategoryActivity.class).setup().get();
        RecyclerView list = loadedList(activity, R.id.rvDuaCategory);
        // Runs any main-thread work posted after the adapter appeared, so the slot is in place
        // before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.native_template).getVisibility());
        assertEquals("Sleep and travel", text(row(list, 2), R.id.tvCategoryName));
    }

    /**
     * Row 1 of topic 1 is the second morning dua. Its favourite button's content description
     * switches between two values, and the label next to it shows the same value. The later steps
     * check that the favourites screen and the browse screen both read the same stored state.
     */
    @Test
    public void favouriteToggleIsListedByFavouritesAndReadBackOnResume() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DuaActivity.class).putExtra("topicId", 1);
        DuaActivity duas = Robolectric.buildActivity(DuaActivity.class, intent).setup().get();
        RecyclerView list = loadedList(duas, R.id.rvDuaCategory);
        View favourite = row(list, 1).findViewById(R.id.btnDuaFavorite);
        CharSequence before = favourite.getContentDescription();
        favourite.performClick();
        assertNotEquals(before, favourite.getContentDescription());
        assertEquals(favourite.getContentDescription(), text(row(list, 1), R.id.tvDuaFavoriteLabel));

        DuaFavoriteActivity favourites = Robolectric.buildActivity(DuaFavoriteActivity.class).setup().get();
        RecyclerView favouriteList = loadedList(favourites, R.id.rvFavoriteDua);
        assertEquals(1, favouriteList.getAdapter().getItemCount());
        assertEquals(SECOND_MORNING_DUA, text(row(favouriteList, 0), R.id.tvDuaTranslation));
        assertEquals(View.GONE, favourites.findViewById(R.id.empty).getVisibility());

        ActivityController<DuaCategoryActivity> browse = Robolectric.buildActivity(DuaCategoryActivity.class).setup();
        RecyclerView browseList = loadedList(browse.get(), R.id.rvDuaCategory);
        row(browseList, 0).performClick();
        row(browseList, 1).performClick();
        // In browse mode, rows 2 and 3 hold the duas of topic 1, so row 3 is the dua marked a
        // moment ago and already shows as a favourite.
        View browseFavourite = row(browseList, 3).findViewById(R.id.btnDuaFavorite);
        assertEquals(favourite.getContentDescription(), browseFavourite.getContentDescription());
        browseFavourite.performClick();
        browse.pause();
        // Writing straight to the repository while the screen is paused means only the read on
        // resume can bring the change into the list. Row 2 then shows as a favourite, and row 3,
        // cleared by the click above, shows the original description.
        DuaRepository.getInstance(browse.get()).setFavorite(1, true);
        browse.resume();
        assertEquals(favourite.getContentDescription(),
                row(browseList, 2).findViewById(R.id.btnDuaFavorite).getContentDescription());
        assertEquals(before, row(browseList, 3).findViewById(R.id.btnDuaFavorite).getContentDescription());
    }

    /**
     * No favourite is saved in this test, so the favourites screen shows its empty view and hides
     * both the list and the loading indicator.
     */
    @Test
    public void noFavouritesShowsTheEmptyView() throws Exception {
        DuaFavoriteActivity favourites = Robolectric.buildActivity(DuaFavoriteActivity.class).setup().get();
        RecyclerView list = loadedList(favourites, R.id.rvFavoriteDua);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.favoriteLoadingIndicator).getVisibility());
    }

    /**
     * Category 2 has two topics, and row 1 is topic 3. The started intent is passed unchanged to
     * DuaActivity, so the dua screen reads exactly the extras the topic screen put in it. That
     * gives the topic name as title and its single dua.
     */
    @Test
    public void topicTapOpensItsDuas() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DuaTopicActivity.class)
                .putExtra("categoryId", 2).putExtra("categoryName", "Sleep and travel");
        DuaTopicActivity topics = Robolectric.buildActivity(DuaTopicActivity.class, start).setup().get();
        RecyclerView list = loadedList(topics, R.id.rvDuaCategory);
        assertEquals("Sleep and travel", text(topics.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performClick();

        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("topicId", 0));
        DuaActivity duas = Robolectric.buildActivity(DuaActivity.class, opened).setup().get();
        RecyclerView duaList = loadedList(duas, R.id.rvDuaCategory);
        assertEquals("Setting out on a journey", text(duas.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals(1, duaList.getAdapter().getItemCount());
        assertEquals("Quran 43:13-14", text(row(duaList, 0), R.id.tvDuaReference));
    }
}
