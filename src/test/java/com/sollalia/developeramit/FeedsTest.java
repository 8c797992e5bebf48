/*
 * Checks the home screen's ten category tabs: the newest two titles of each tab in English and
 * Hindi, paging when a list is dragged to its end with an ad row after every six news, the corona
 * tab's counts and pull-to-refresh, and that spinners hide when loads fail. Tests reach each tab's
 * RecyclerView through tabList and read rows with titles, which only sees rows that are laid out.
 * pullDown and endSpinnerAnimation are used as a pair to start a swipe-refresh and let it finish,
 * and titles is also used by NewsTapTest.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed screen size and density keep the same rows laid out in every run, which titles depends
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class FeedsTest extends AppTestSupport {

    /**
     * Row i holds the two newest English titles expected at the top of tab i, in display order,
     * one row per tab.
     */
    private static final String[][] NEWEST_TWO_EN = {
            {"Heatwave warning for northern states", "Startup raises funds in Bengaluru"},
            {"Earthquake hits coastal region", "Leaders meet at climate summit"},
            {"Election campaign enters final week", "Parliament passes new bill"},
            {"Hockey team qualifies for Olympics", "Cricket team wins final over thriller"},
            {"Rupee gains against dollar", "Share market closes higher"},
            {"Music festival returns this winter", "Web series breaks viewing records"},
            {"Actor announces next project", "New film tops box office"},
            {"New hospital opens in Pune", "Doctors advise daily walks"},
            {"Schools reopen after holidays", "Board exam results declared"},
            {"Hospitals report fewer admissions", "New variant under watch"}};

    /**
     * Same layout as NEWEST_TWO_EN for a user who chose Hindi before skipping sign-up.
     */
    private static final String[][] NEWEST_TWO_HI = {
            {"केरल में समय से पहले मानसून", "दिल्ली में नई मेट्रो लाइन शुरू"},
            {"तटीय क्षेत्र में भूकंप", "जलवायु सम्मेलन में नेता मिले"},
            {"चुनाव प्रचार अंतिम सप्ताह में", "संसद ने नया विधेयक पारित किया"},
            {"हॉकी टीम ओलंपिक के लिए क्वालीफाई", "क्रिकेट टीम ने फाइनल जीता"},
            {"डॉलर के मुकाबले रुपया मजबूत", "शेयर बाजार बढ़त के साथ बंद"},
            {"संगीत महोत्सव फिर लौटा", "वेब सीरीज ने रिकॉर्ड तोड़े"},
            {"अभिनेता ने अगली फिल्म की घोषणा की", "नई फिल्म बॉक्स ऑफिस पर छाई"},
            {"पुणे में नया अस्पताल खुला", "डॉक्टरों ने रोज़ टहलने की सलाह दी"},
            {"छुट्टियों के बाद स्कूल खुले", "बोर्ड परीक्षा के परिणाम घोषित"},
            {"रोज़ाना मामले 100 से कम", "गांवों तक पहुंचा टीकाकरण अभियान"}};

    static List<String> titles(RecyclerView list, int from, int count) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) row.findViewById(R.id.news_title)).getText().toString());
        }
        return out;
    }

    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, 10 + 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x, 810, 0));
    }

    /** Robolectric runs a view animation without drawing, so it never reports its end to the view; a frame would. */
    static void endSpinnerAnimation(ViewGroup refresh) throws Exception {
        // onAnimationEnd is protected on View, so it is reached by reflection with setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Only ImageView children are ended, which is where SwipeRefreshLayout keeps its spinner;
        // ending its animation is what lets the layout go on to notify its refresh listener.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ImageView) {
                end.invoke(refresh.getChildAt(i));
            }
        }
    }

    /**
     * Each of the ten tabs must have its two newest titles at positions 0 and 1; the tab index in
     * the message names the failing tab.
     */
    private static void assertEachTabLists(Activity home, String[][] newestTwo) {
        for (int tab = 0; tab < 10; tab++) {
            assertEquals("tab " + tab, Arrays.asList(newestTwo[tab]), titles(tabList(home, tab), 0, 2));
        }
    }

    @Test
    public void eachTabListsItsCategoryNews() throws Exception {
        assertEachTabLists(signUp(newMobile(), ""), NEWEST_TWO_EN);
    }

    @Test
    public void newsTabPagesOnDragToEndWithAdRowAfterEverySixNews() throws Exception {
        Activity home = signUp(newMobile(), "");
        RecyclerView list = tabList(home, 0);
        // Ten news plus one ad: the ad row, view type 900, sits at position 6, right after the
        // news at positions 0 to 5.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        assertEquals(900, list.getAdapter().getItemViewType(6));

        // Scrolling within the first page must not fetch more: the count stays 11 and position 7
        // is the news that follows the ad.
        list.scrollToPosition(10);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Traffic rules tightened in Mumbai", titles(list, 7, 1).get(0));
        View adRow = list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Sponsor IMG_16_9_APP_INSTALL#NATIVE_1", ((TextView) adRow.findViewById(R.id.native_ad_title)).getText().toString());

        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // After the drag the count becomes 14, that is 0 to 5 news, 6 ad, 7 to 12 news and 13 ad,
        // so twelve news with an ad after each six.
        dragToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 12 + 2);
        assertEquals(900, list.getAdapter().getItemViewType(13));
        list.scrollToPosition(12);
        shadowOf(getMainLooper()).idle();
        // Position 12 is the last of the twelve news once the second page has arrived.
        assertEquals(Arrays.asList("India wins cricket series against Australia"), titles(list, 12, 1));
    }

    @Test
    public void hindiSavedListsHindiNews() throws Exception {
        assertEachTabLists(skipSignUp(R.id.language_hindi), NEWEST_TWO_HI);
    }

    @Test
    public void coronaTabPagesAndShowsActiveRecoveredDeadThatAPullReloads() throws Exception {
        Activity home = signUp(newMobile(), "");
        RecyclerView list = tabList(home, 9);
        dragToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 12 + 2);
        TextView active = home.findViewById(R.id.active_cases);
        // The counts arrive asynchronously, so the test waits for text before comparing exact
        // values.
        await(() -> active.getText().length() > 0);
        assertEquals("350", active.getText().toString());
        assertEquals("600", ((TextView) home.findViewById(R.id.recovered_cases)).getText().toString());
        assertEquals("50", ((TextView) home.findViewById(R.id.death_cases)).getText().toString());

        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // Ending the spinner animation lets the refresh listener run, which the visible progress
        // bar checked next depends on.
        endSpinnerAnimation(refresh);
        View loading = home.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> !refresh.isRefreshing());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("350", active.getText().toString());

        // With the corona path failing, the refresh must still end and the progress bar hide.
        failBackend("/corona", 0);
        pullDown(refresh);
        endSpinnerAnimation(refresh);
        await(() -> !refresh.isRefreshing());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aFailedNewsPageHidesTheSpinnerAndLoadsOnceOnTheNextDragOrNewView() throws Exception {
        Activity home = signUp(newMobile(), "");
        RecyclerView list = tabList(home, 0);
        // The paging spinner is a sibling of the list, found through the list's parent.
        View spinner = ((View) list.getParent()).findViewById(R.id.progress);
        ShadowToast.reset();
        failBackend("/api/getNews", 0);
        dragToEnd(list);
        await(() -> spinner.getVisibility() == View.GONE);
        // The failed page must produce exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        failBackend("", 0);
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // The next drag must load the page exactly once: 14 items with position 12 holding the
        // expected title, not extra rows.
        dragToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 12 + 2);
        list.scrollToPosition(12);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("India wins cricket series against Australia"), titles(list, 12, 1));

        ViewPager pager = home.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // Detaching and reattaching rebuilds page 0's view; its new spinner must hide and the list
        // still hold 14 items, so the rebuild does not load a duplicate page.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        View spinnerOfNewView = page.requireView().findViewById(R.id.progress);
        await(() -> spinnerOfNewView.getVisibility() == View.GONE);
        assertEquals(12 + 2, ((RecyclerView) page.requireView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void everyTabHidesItsSpinnersWhenLoadsFailEvenAfterItsPageIsGone() throws Exception {
        Activity home = signUp(newMobile(), "");
        ViewPager pager = home.findViewById(R.id.viewPager);
        failBackend("/", 0);
        List<View> spinners = new ArrayList<>();
        // For each selected tab the pages tab-1 to tab+1 are collected, clamped at 0, so tab 8
        // gives pages 7, 8 and 9, and page 9 also adds its progressBar; ending on tab 0 moves away
        // from the earlier pages, so the wait covers spinners whose page may be gone.
        for (int tab : new int[] {2, 5, 8, 0}) {
            ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
            for (int page = Math.max(0, tab - 1); page <= tab + 1; page++) {
                View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).requireView();
                spinners.add(view.findViewById(R.id.progress));
                if (page == 9) {
                    spinners.add(view.findViewById(R.id.progressBar));
                }
            }
        }
        // Every collected spinner, from every page, must end hidden.
        await(() -> spinners.stream().allMatch(spinner -> spinner.getVisibility() == View.GONE));
    }
}
