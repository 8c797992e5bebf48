/*
 * Base class for screens that list the signed-up user's entries: subclasses give the toolbar
 * title, the backend call and an adapter factory, and onCreate uses them in that order. It reuses
 * activity_notification's toolbar, list and progress view, sends the saved refer code and JWT, and
 * sets whatever adapter the subclass builds from an answer with a body.
 */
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
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists one kind of the signed-up user's entries from the backend; the adapter hides the progress
 * bar once a row binds.
 */
abstract class UserEntriesActivity extends AppCompatActivity {

    /**
     * Shown in the toolbar text view.
     */
    abstract String title();

    /**
     * Builds the call for this kind of entry without enqueuing it; onCreate enqueues it.
     */
    abstract Call<RegisterDetails> entriesCall(String referCode, String token);

    /** The adapter for the answer's entries, or null when it has none. */
    abstract RecyclerView.Adapter<?> adapter(RegisterDetails details, ProgressBar progressBar);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbarText)).setText(title());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = findViewById(R.id.progress);

        SharedPrefManager prefManager = SharedPrefManager.getInstance(this);
        // Both values come from SharedPrefManager, so they are only set once the user has signed
        // up.
        entriesCall(prefManager.getUser().getReferCode(), prefManager.getJwtToken()).enqueue(new Callback<RegisterDetails>() {
            @Override
            public void onResponse(Call<RegisterDetails> call, Response<RegisterDetails> response) {
                // An answer without a body sets no adapter.
                if (response.body() != null) {
                    recyclerView.setAdapter(adapter(response.body(), progressBar));
                }
            }

            @Override
            public void onFailure(Call<RegisterDetails> call, Throwable t) {
                // Here a failed request hides the progress bar and the toast carries the exception
                // message.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UserEntriesActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
