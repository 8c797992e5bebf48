/*
 * Fills UserEntriesActivity's hooks with the transaction list call and its adapter; the base class
 * makes the request and sets up the list.
 */
package com.sollalia.developeramit.activities;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.adapters.TransactionListAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;

import retrofit2.Call;

/**
 * Lists the user's point transactions from the backend.
 */
public class TransactionListActivity extends UserEntriesActivity {

    @Override
    String title() {
        return "Transactions";
    }

    @Override
    Call<RegisterDetails> entriesCall(String referCode, String token) {
        // Arguments go in the order getTransactionList declares: the refer code as id first, then
        // the token.
        return ApiClient.getInstance().getApi().getTransactionList(referCode, token);
    }

    @Override
    RecyclerView.Adapter<?> adapter(RegisterDetails details, ProgressBar progressBar) {
        // A missing list gives a null adapter, which the base class still sets, leaving the list
        // empty.
        return details.getTransactionList() == null ? null : new TransactionListAdapter(this, details.getTransactionList(), progressBar);
    }
}
