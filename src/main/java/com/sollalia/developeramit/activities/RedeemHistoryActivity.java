/*
 * Fills UserEntriesActivity's hooks with the redeem history call and its adapter; the base class
 * makes the request and sets up the list.
 */
package com.sollalia.developeramit.activities;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.adapters.RedeemHistoryAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;

import retrofit2.Call;

/**
 * Lists the user's redeem requests from the backend.
 */
public class RedeemHistoryActivity extends UserEntriesActivity {

    @Override
    String title() {
        return "Redeem History";
    }

    @Override
    Call<RegisterDetails> entriesCall(String referCode, String token) {
        // Arguments go in the order getRedeemHistory declares: the refer code as id first, then
        // the token.
        return ApiClient.getInstance().getApi().getRedeemHistory(referCode, token);
    }

    @Override
    RecyclerView.Adapter<?> adapter(RegisterDetails details, ProgressBar progressBar) {
        // A missing list gives a null adapter, which the base class still sets, leaving the list
        // empty.
        return details.getRedeemHistory() == null ? null : new RedeemHistoryAdapter(this, details.getRedeemHistory(), progressBar);
    }
}
