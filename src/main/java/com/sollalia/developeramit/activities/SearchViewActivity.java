/*
 * Fetches the trending keywords once and shows them in a list, narrowing it through the adapter's
 * filter on every edit of the search box. The keyboard's search action opens
 * ViewNewsBySearchKeywordActivity with the trimmed text as KEYWORD. The adapter field links the
 * network callback, which creates it, to the text watcher, which needs it.
 */
package com.sollalia.developeramit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.TrendingKeywordAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.trendingsearchdetails.TrendingKeyword;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the trending keywords, filters them as the user types, and searches the typed word from
 * the keyboard's search action.
 */
public class SearchViewActivity extends AppCompatActivity {

    /**
     * Null until the keyword list arrives, and it stays null if the request fails or the answer
     * has no body.
     */
    private TrendingKeywordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        ProgressBar progressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is made once the list has arrived, since its filter copies the list it gets.
        ApiClient.getInstance().getApi().getTrendingKeywords().enqueue(new Callback<List<TrendingKeyword>>() {
            @Override
            public void onResponse(Call<List<TrendingKeyword>> call, Response<List<TrendingKeyword>> response) {
                if (response.body() != null) {
                    // The progress bar is handed to the adapter; this callback does not hide it
                    // when a list arrives.
                    adapter = new TrendingKeywordAdapter(SearchViewActivity.this, response.body(), progressBar);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<TrendingKeyword>> call, Throwable t) {
                // On a failed request the bar is hidden here and the exception message is shown in
                // a toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SearchViewActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        EditText searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before the list arrives are not filtered; since the whole current
                // text is passed, the next edit catches up.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = v.getText().toString().trim();
            // Other actions, and a keyword of only spaces, return false so the default handling of
            // the action runs.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || keyword.isEmpty()) {
                return false;
            }
            startActivity(new Intent(this, ViewNewsBySearchKeywordActivity.class).putExtra("KEYWORD", keyword));
            return true;
        });
    }
}
