package com.sollalia.developeramit.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.TransactionListAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's point transactions from the backend.
 */
public class TransactionListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbarText)).setText("Transactions");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = findViewById(R.id.progress);

        SharedPrefManager prefManager = SharedPrefManager.getInstance(this);
        ApiClient.getInstance().getApi().getTransactionList(prefManager.getUser().getReferCode(), prefManager.getJwtToken())
                .enqueue(new Callback<RegisterDetails>() {
                    @Override
                    public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                        if (response.body() != null && response.body().getTransactionList() != null) {
                            recyclerView.setAdapter(new TransactionListAdapter(TransactionListActivity.this,
                                    response.body().getTransactionList(), progressBar));
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterDetails> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(TransactionListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
