/*
 * Tests the search screen opened from Home's search box and the keyword news list it leads to. A
 * tap made of separate down and up events opens SearchViewActivity, whose keyword list is filtered
 * by the typed text. Tapping a keyword, or submitting typed text, starts
 * ViewNewsBySearchKeywordActivity with a trimmed KEYWORD extra. The keyword news list is checked
 * for its first page, its ad rows, a second page loaded by dragging, and an empty result.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.activities.SearchViewActivity;
import com.sollalia.developeramit.activities.ViewNewsBySearchKeywordActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, jobs 1-2: search from Home and the news list for a keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    /**
     * Builds a single-pointer event whose down time and event time are both the given time, with
     * no meta state.
     */
    private static MotionEvent touch(int action, float x, float y, long time) {
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }

    private static SearchViewActivity openSearch() throws Exception {
        HomeActivity home = signUp(newMobile(), "");
        View box = home.findViewById(R.id.searchView);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5, now));
        // The press alone must not start the search screen; only the release 50 ms later does.
        assertNull(shadowOf(home).getNextStartedActivity());
        box.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5, now + 50));
        return next(home);
    }

    private static ViewNewsBySearchKeywordActivity searchFor(SearchViewActivity search, String word) throws Exception {
        EditText input = search.findViewById(R.id.searchEditText);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(search);
    }

    /**
     * Collects the text of the given view from each attached row in order, skipping rows that lack
     * it. Ad rows therefore drop out of a title list, and news rows drop out of an ad list.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Waits for the attached rows' titles to match. If the wait ends with an AssertionError,
     * assertEquals repeats the check so the failure shows both lists.
     */
    private static void assertRows(RecyclerView list, String... expected) {
        try {
            await(() -> rows(list, R.id.title).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(list, R.id.title));
        }
    }

    @Test
    public void searchListsFiltersAndOpensKeywords() throws Exception {
        SearchViewActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        EditText input = search.findViewById(R.id.searchEditText);
        assertRows(list, "cricket", "market", "election", "vaccine", "monsoon");
        input.setText("ET");
        // The filter ignores case: "ET" keeps cricket and market, which contain "et", and drops
        // election, vaccine and monsoon, which do not.
        assertRows(list, "cricket", "market");
        input.setText("");
        assertRows(list, "cricket", "market", "election", "vaccine", "monsoon");

        // Tapping row 1, "market", must start the keyword news screen with that word.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent row = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewNewsBySearchKeywordActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("market", row.getStringExtra("KEYWORD"));

        // Whitespace-only text submits nothing, while " rupee " is trimmed to "rupee".
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("rupee", searchFor(search, " rupee ").getIntent().getStringExtra("KEYWORD"));
    }

    @Test
    public void newsByKeywordIsPagedWithAdRowsAndEmptyWithoutMatches() throws Exception {
        SearchViewActivity search = openSearch();
        ViewNewsBySearchKeywordActivity news = searchFor(search, "news");
        assertEquals("news", ((TextView) news.findViewById(R.id.toolbarText)).getText().toString());
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // Ten news rows and one ad row, with the ad at position 6.
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Heatwave warning for northern states", rows(list, R.id.news_title).get(0));
        assertEquals(900, list.getAdapter().getItemViewType(6));

        dragToEnd(list);
        // The second page brings the count to 14, and its last row, position 13, is again an ad
        // row.
        await(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        shadowOf(getMainLooper()).idle();
        List<String> titles = rows(list, R.id.news_title);
        assertEquals("India wins cricket series against Australia", titles.get(titles.size() - 1));
        assertEquals(900, list.getAdapter().getItemViewType(13));
        List<String> ads = rows(list, R.id.native_ad_title);
        assertEquals("Sponsor IMG_16_9_APP_INSTALL#NATIVE_1", ads.get(ads.size() - 1));

        // A second search is started from the same search screen, which is still open.
        ViewNewsBySearchKeywordActivity none = searchFor(search, "zebra");
        View progress = none.findViewById(R.id.progress);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
