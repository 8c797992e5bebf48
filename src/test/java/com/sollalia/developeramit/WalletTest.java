/*
 * Drives the Wallet tab of HomeActivity under Robolectric against whatever server ApiClient talks
 * to, building up balances by registering referred users through the Api. Every test first calls
 * openWallet, which fills the controller, home and code fields that all other helpers read, so it
 * must run before them. After changing server state, tests call controller.pause().resume() so the
 * wallet fetches its figures again. UI checks poll with await and, on timeout, repeat the
 * comparison with assertEquals so the failure shows the actual text.
 */
package com.sollalia.developeramit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.activities.HomeActivity;
import com.sollalia.developeramit.api.Api;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.storage.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6, jobs 4-6: the Wallet tab's balance, redeem and the two lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

    private static final String MINIMUM = "Minimum redeem amount is \u20b950 (50000 points)";
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The signed-up user's refer code, passed to refer() so that new registrations credit this
     * user.
     */
    private String code;

    /** Signs a user up, reopens the app from the launcher and taps the Wallet tab. */
    private void openWallet() throws Exception {
        signUp(newMobile(), "");
        Activity splash = launch();
        // Builds HomeActivity from the intent the splash started, so home opens as it would after
        // launch for a signed-up user. setup() takes it through create, start and resume.
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        home = controller.get();
        code = SharedPrefManager.getInstance(home).getUser().getReferCode();
        home.findViewById(R.id.btn_wallet).performClick();
        // Runs the work the tab click posted to the main looper, so the wallet views exist before
        // tests read them.
        shadowOf(getMainLooper()).idle();
    }

    /** Registers users with the given refer code: 500 points each to its owner. */
    private static void refer(String code, int users) throws Exception {
        for (int i = 0; i < users; i++) {
            // execute() runs the call synchronously on the test thread, so every credit exists
            // before refer returns; for example, 100 users give 100 × 500 = 50000 points.
            ApiClient.getInstance().getApi().registerUser("", "", "", "", code, "", null, newMobile(), null, "15").execute();
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void assertShows(int id, String expected) {
        try {
            // await polls until the view shows the text; on timeout the AssertionError is caught
            // and assertEquals reports expected against actual.
            await(() -> text(id).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, text(id));
        }
    }

    /**
     * Joins the latest dialog's title and message with "|", skipping a view that is missing or
     * empty. For example, title "!! Note !!" and a message give "!! Note !!|message", while a
     * message alone gives just the message.
     */
    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {androidx.appcompat.R.id.alertTitle, android.R.id.message}) {
            TextView view = ShadowDialog.getLatestDialog().findViewById(id);
            if (view != null && view.getText().length() > 0) {
                text.append(text.length() > 0 ? "|" : "").append(view.getText());
            }
        }
        return text.toString();
    }

    private void redeem(int amountIndex, String number, String confirm) {
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(amountIndex);
        ((EditText) home.findViewById(R.id.editTextPaytmNum)).setText(number);
        ((EditText) home.findViewById(R.id.editTextPaytmNum2)).setText(confirm);
        // Idles after filling the fields so that listeners run before the click, then again after
        // it so the resulting dialog is showing before dialogText reads it.
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void awaitDialog(String startOfText) {
        try {
            await(() -> dialogText().startsWith(startOfText));
        } catch (AssertionError e) {
            assertEquals(startOfText, dialogText());
        }
    }

    @Test
    public void walletShowsBackendFiguresOnEveryResume() throws Exception {
        openWallet();
        assertShows(R.id.currentbal, "0");
        assertShows(R.id.lifetimeEarned, "0");
        assertShows(R.id.minimum_redeem_txt, MINIMUM);

        // Two referrals: 2 × 500 = 1000 points in both the current balance and the lifetime total.
        refer(code, 2);
        controller.pause().resume();
        assertShows(R.id.currentbal, "1000");
        assertShows(R.id.lifetimeEarned, "1000");
    }

    @Test
    public void redeemChecksRunInOrder() throws Exception {
        openWallet();
        assertShows(R.id.currentbal, "0");
        // With a balance of 0 the balance check comes first, even though no amount is chosen and
        // the numbers are invalid.
        redeem(0, "", "1");
        assertEquals("Sorry, You Don't Have Enough Balance to Redeem\n\n" + MINIMUM, dialogText());

        // Each later step repairs the previous failure and leaves exactly one new one: spinner
        // index 0 (no amount), a 9-digit number, mismatched numbers, then all valid.
        refer(code, 100);
        controller.pause().resume();
        assertShows(R.id.currentbal, "50000");
        redeem(0, "987654321", "1");
        assertEquals("Please Select Amount", dialogText());
        redeem(1, "987654321", "1");
        assertEquals("Please Enter Valid PayTM Number", dialogText());
        redeem(1, "9876543210", "9876543201");
        assertEquals("Please match your PayTM Number & enter correct number", dialogText());
        redeem(1, "9876543210", "9876543210");
        // With every input valid, the result is a confirmation note rather than an error, and
        // nothing is sent yet.
        assertTrue(dialogText().startsWith("!! Note !!|You need at least \u20b950 to transfer to PayTM"));
    }

    @Test
    public void redeemRequestShowsBackendAnswers() throws Exception {
        openWallet();
        // 200 referrals give 100000 points, enough for one 50000-point redeem.
        refer(code, 200);
        controller.pause().resume();
        assertShows(R.id.currentbal, "100000");

        redeem(3, "9876543210", "9876543210");
        // The positive button confirms the note and sends the request; the answer arrives
        // asynchronously, so awaitDialog polls for it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("Not Enough Balance Or Enter Valid Amount");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        redeem(1, "9876543210", "9876543210");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("!! Redeem Successful !!");
        // Redeeming lowers only the current balance: 100000 − 50000 = 50000, while the lifetime
        // total stays at 100000.
        assertEquals("50000", text(R.id.currentbal));
        assertEquals("100000", text(R.id.lifetimeEarned));

        // A second redeem on the same day meets the once-a-day rule instead of the balance check.
        redeem(1, "9876543210", "9876543210");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("You can redeem once in a day and You Already have Redeemed Today");
    }

    @Test
    public void redeemAnsweredAfterTheWalletIsLeftIsDroppedQuietly() throws Exception {
        openWallet();
        refer(code, 100);
        controller.pause().resume();
        assertShows(R.id.currentbal, "50000");
        redeem(1, "9876543210", "9876543210");
        // Captured before leaving the tab, so it still refers to the wallet's progress view after
        // the fragment is replaced.
        View spinner = home.findViewById(R.id.progress);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs a single queued task so the request starts, then leaves for the Home tab before the
        // answer is handled.
        shadowOf(getMainLooper()).runOneTask();
        home.findViewById(R.id.btn_home).performClick();
        // Forces the tab switch to complete now instead of waiting for the looper, so the answer
        // lands after the wallet is gone.
        home.getSupportFragmentManager().executePendingTransactions();
        await(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void historyAndTransactionScreensListUsersEntries() throws Exception {
        openWallet();
        refer(code, 200);
        Api api = ApiClient.getInstance().getApi();
        String name = SharedPrefManager.getInstance(home).getUser().getName();
        String token = SharedPrefManager.getInstance(home).getJwtToken();
        // Both redeems go straight through the Api, bypassing the screen, to seed two history
        // entries with distinguishable payment numbers.
        api.sendRedeemRequest(name, code, "50000", "PAYTM", "9000000001", token).execute();
        // Moves the backend's days forward between the two redeems so the second is not refused as
        // a same-day redeem. The finally block shifts them back even if the call throws, so later
        // tests see the normal day.
        shiftBackendDays(1);
        try {
            api.sendRedeemRequest(name, code, "50000", "PAYTM", "9000000002", token).execute();
        } finally {
            shiftBackendDays(-1);
        }

        home.findViewById(R.id.see_redeem_history_btn).performClick();
        Activity history = next(home);
        // Newest first: the second redeem is listed on top, and 50000 points show as 50.
        assertRows(history, 2, "9000000002 50", "9000000001 50");

        home.findViewById(R.id.see_transaction_list_btn).performClick();
        Activity transactions = next(home);
        // 202 entries = 200 referral bonuses + 2 redeems, with the two redeems newest.
        assertRows(transactions, 202, "Redeem -50000", "Redeem -50000", "Referral Bonus 500");
    }

    private static void assertRows(Activity screen, int count, String... firstRows) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until the adapter is set and the last expected row is bound, so every row checked
        // below has a view holder.
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(firstRows.length - 1) != null);
        assertEquals(count, list.getAdapter().getItemCount());
        for (int i = 0; i < firstRows.length; i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(firstRows[i], ((TextView) row.findViewById(R.id.paymentDetails)).getText() + " "
                    + ((TextView) row.findViewById(R.id.amount)).getText());
        }
    }
}
