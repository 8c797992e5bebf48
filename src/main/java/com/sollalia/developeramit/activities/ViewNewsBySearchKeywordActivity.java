/*
 * Searches the backend for the keyword and appends each page of results to one growing list, shown
 * through a native ad wrapper. loadNews asks for the page after pageIndex and, on an answer,
 * updates pageIndex and totalNews; the scroll listener asks for another page once a drag reaches
 * the end of the list. A visible progress bar marks a request in flight and blocks a second one.
 */
package com.sollalia.developeramit.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.nativead.FacebookAdAdapter;
import com.sollalia.developeramit.adapters2.DefaultNewsAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.news.News;
import com.sollalia.developeramit.models.news.NewsDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the news matching the KEYWORD extra in pages of 10, paged like NotificationActivity.
 */
public class ViewNewsBySearchKeywordActivity extends AppCompatActivity {

    private CircularProgressBar progressBar;
    private DefaultNewsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a drag starts and cleared when that drag reaches the end, so each drag asks for at
     * most one page.
     */
    private Boolean loadMorePending = false;
    private String keyword;

    /**
     * Pages received so far; the next request's offset is pageIndex * 10.
     */
    private int pageIndex = 0;
    /**
     * The total reported by the last answer; paging stops once pageIndex * 10 reaches it.
     */
    private int totalNews = 0;
    private List<News> newsList = new ArrayList<>();

    private void loadNews() {
        progressBar.setVisibility(View.VISIBLE);
        // The language saved under MY_LANGUAGE, or "en" when none is saved.
        String languageCode = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", "en");
        ApiClient.getInstance().getApi().getNewsByKeyword(keyword, "10", String.valueOf(pageIndex * 10), languageCode)
                .enqueue(new Callback<NewsDetails>() {
                    @Override
                    public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {
                        if (response.body() != null) {
                            totalNews = response.body().getTotalNews();
                            // Advanced only when a body arrives, so after a failed later page the
                            // same offset is requested on the next drag.
                            pageIndex += 1;
                            newsList.addAll(response.body().getNews());
                            adapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<NewsDetails> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ViewNewsBySearchKeywordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        keyword = getIntent().getStringExtra("KEYWORD");
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbarText)).setText(keyword);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DefaultNewsAdapter(this, newsList);
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(this).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        recyclerView.setAdapter(builder.build());

        progressBar = findViewById(R.id.progress);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    loadMorePending = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position just past the last visible row, equal to the item count when the
                // end is on screen; the count is the ad wrapper's, ad rows included.
                int lastSeen = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                if (loadMorePending && lastSeen == layoutManager.getItemCount()) {
                    loadMorePending = false;
                    // For example, totalNews 25 after two pages gives pageIndex 2: 25 > 20 loads
                    // offset 20, then 25 > 30 fails and paging ends.
                    if (totalNews > pageIndex * 10 && progressBar.getVisibility() != View.VISIBLE) {
                        loadNews();
                    }
                }
            }
        });
        // The first page is requested last, after progressBar is assigned, since loadNews shows
        // it.
        loadNews();
    }
}
