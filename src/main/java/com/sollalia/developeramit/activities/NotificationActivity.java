/*
 * Shows a paged list of articles from the fixed "Corona-Virus" category, with Facebook native ads
 * mixed in. onCreate sets up the toolbar, the list and its scroll listener, then calls loadNews
 * for the first page of 10. More pages load when a user drag reaches the end of the list and the
 * server's total exceeds the pages already fetched. The progress bar's visibility marks a fetch in
 * progress and blocks overlapping loads.
 */
package com.sollalia.developeramit.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.NewsAdapter;
import com.sollalia.developeramit.adapters.nativead.FacebookAdAdapter;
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

public class NotificationActivity extends AppCompatActivity {

    private CircularProgressBar progressBar;
    private NewsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int firstVisibleItem, totalItemCount, visibleItemCount;
    private Boolean loadMorePending = false;

    private int pageIndex = 0;
    private int totalNews = 0;
    private List<News> newsList = new ArrayList<>();


    /**
     * Requests 10 articles at offset pageIndex * 10 in the saved language, so the third call asks
     * for offset "20"; pageIndex and the list change only when a body arrives.
     */
    private void loadNews() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences prefs = getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String languageCode = prefs.getString("MY_LANGUAGE", "en");
        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews("Corona-Virus",
                "10", String.valueOf((pageIndex * 10)), languageCode);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {
                if (response.body() != null) {
                    totalNews = response.body().getTotalNews();
                    pageIndex += 1;
                    newsList.addAll(response.body().getNews());
                    // The adapter exists here because onCreate builds it before the first fetch.
                    adapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(NotificationActivity.this , t.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        // The toolbar back button acts like the system back key.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView)findViewById(R.id.toolbarText)).setText("Notification");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(this, newsList);
        // Native ads are mixed in every 6 rows, and the list shows the wrapper, not the article
        // adapter.
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(this).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter adAdapter = builder.build(); // Create new FacebookAdAdapter object.
        recyclerView.setAdapter(adAdapter);

        // Bound before the loadNews call below, which shows it immediately.
        progressBar = findViewById(R.id.progress);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag arms the next load, and reaching the end clears it, so each
                // drag triggers at most one fetch.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    loadMorePending = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (loadMorePending) {
                    // True when the last item is on screen; for example, first visible 12 with 8
                    // visible and 20 items.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        loadMorePending = false;
                        // Loads only while more articles exist and no fetch is in flight; for
                        // example, totalNews 18 after 2 pages gives 18 > 20, which is false, so
                        // loading stops.
                        if (totalNews > pageIndex * 10 && progressBar.getVisibility() != View.VISIBLE) {
                            loadNews();
                        }
                    }
                }
            }
        });
        loadNews();
    }


}
