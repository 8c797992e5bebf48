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
import com.sollalia.developeramit.adapters.RedeemHistoryAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's redeem requests from the backend.
 */
public class RedeemHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbarText)).setText("Redeem History");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = findViewById(R.id.progress);

        SharedPrefManager prefManager = SharedPrefManager.getInstance(this);
        ApiClient.getInstance().getApi().getRedeemHistory(prefManager.getUser().getReferCode(), prefManager.getJwtToken())
                .enqueue(new Callback<RegisterDetails>() {
                    @Override
                    public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                        if (response.body() != null && response.body().getRedeemHistory() != null) {
                            recyclerView.setAdapter(new RedeemHistoryAdapter(RedeemHistoryActivity.this,
                                    response.body().getRedeemHistory(), progressBar));
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterDetails> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RedeemHistoryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
