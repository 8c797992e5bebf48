/*
 * Drives the notification screen in Robolectric. A signed-up user taps the notification button on
 * Home, and the news list is checked for its first page, an ad row and a second page loaded by
 * dragging. Between the two drags, one page load is made to fail, and the test waits for the
 * progress view to hide before dragging again. The back button must then finish the screen.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.activities.NotificationActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class NotificationTest extends AppTestSupport {

    /**
     * Reads the title of a row that is already bound. findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, so callers scroll to the row and idle the main looper
     * first.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void notificationButtonOpensPagedCoronaNewsAndBackClosesIt() throws Exception {
        Activity home = signUp(newMobile(), "");
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.notificationBtn).performClick();
        Activity notification = next(home);
        assertEquals(NotificationActivity.class, notification.getClass());
        assertEquals("Notification", ((TextView) notification.findViewById(R.id.toolbarText)).getText().toString());

        RecyclerView list = notification.findViewById(R.id.recyclerView);
        // The first page holds ten news rows plus one ad row.
        await(() -> list.getAdapter().getItemCount() == 10 + 1);
        // Lets the layout pass bind rows 0 and 1 before their titles are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Hospitals report fewer admissions", title(list, 0));
        assertEquals("New variant under watch", title(list, 1));
        // Position 6 carries view type 900, the ad row inside the first page.
        assertEquals(900, list.getAdapter().getItemViewType(6));

        failBackend("/api/getNews", 0);
        dragToEnd(list);
        await(() -> notification.findViewById(R.id.progress).getVisibility() == View.GONE);
        failBackend("", 0);
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        dragToEnd(list);
        // The second page brings twelve news rows and two ad rows. Position 13 is scrolled in so
        // that row 12 is bound before its title is read.
        await(() -> list.getAdapter().getItemCount() == 12 + 2);
        list.scrollToPosition(13);
        shadowOf(getMainLooper()).idle();
        assertEquals("Vaccine drive reaches villages", title(list, 12));

        notification.findViewById(R.id.back_btn).performClick();
        assertTrue(notification.isFinishing());
    }
}
