/*
 * Shows a paged feed of "Education" news, with a TrendingNewsAdapter wrapped in a
 * FacebookAdAdapter as the RecyclerView's adapter. onCreateView sets up the list and scroll
 * listener and then calls loadEducationNews for the first page. Each call fetches ten items at
 * offset pageIndex * 10 in the saved language and appends them to newsList. The progress bar's
 * visibility guards against concurrent loads: it is shown on request and hidden in both callbacks.
 * Scrolling to the end by a user drag starts the next page while the last reported total is larger
 * than pageIndex * 10.
 */
package com.sollalia.developeramit.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.nativead.FacebookAdAdapter;
import com.sollalia.developeramit.adapters2.TrendingNewsAdapter;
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

public class EducationFragment extends Fragment {

    private RecyclerView recyclerView;
    private TrendingNewsAdapter newsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Becomes true only on a user drag and is cleared at the list end, so layout passes and data
     * changes alone never fetch a page.
     */
    private Boolean userScrolling = false;
    /**
     * pageIndex counts the pages already loaded. totalNews is the total reported with the most
     * recent page.
     */
    private int totalItemCount, visibleItemCount, firstVisibleItem, pageIndex = 0, totalNews = 0;
    private CircularProgressBar progressBar;
    /**
     * Receives every loaded page; the adapter constructed with it is notified after each append.
     */
    private List<News> newsList = new ArrayList<>();

    private void loadEducationNews() {
        // Set visible first because the scroll listener reads it as a load in progress; each
        // callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Reads the saved language from HOT_TRENDING_NEWS / MY_LANGUAGE, using "en" by default.
        String language = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", "en");
        // Fixed page size 10 with offset pageIndex * 10 in string form; after three loaded pages
        // the offset is 30.
        Call<NewsDetails> newsDetailsCall = ApiClient.getInstance().getApi().getNews("Education", "10", (pageIndex * 10) + "", language);
        newsDetailsCall.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {
                // An unsuccessful status leaves Retrofit's body null, so nothing is added and
                // pageIndex is kept for a retry of the same offset.
                if (response.body() != null) {
                    totalNews = response.body().getTotalNews();
                    // Counted only once it has arrived, so a page that failed is asked for again.
                    pageIndex++;
                    newsList.addAll(response.body().getNews());
                    newsAdapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // requireActivity would throw after detachment, hence the isAdded check before the
                // toast.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        View v = inflater.inflate(R.layout.fragment_education, container, false);

        recyclerView = v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(requireActivity());
        newsAdapter = new TrendingNewsAdapter(requireActivity(), newsList);

        FacebookAdAdapter.Builder adBuilder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), newsAdapter);
        adBuilder.setInterval(6);
        FacebookAdAdapter fbAdapter = adBuilder.build();
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView holds the ad wrapper, so getItemCount in onScrolled returns the
        // wrapper's row count.
        recyclerView.setAdapter(fbAdapter);
        // Must be found before loadEducationNews below, which shows it right away.
        progressBar = v.findViewById(R.id.progress);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end is reached when first visible position + visible children == item count;
                // with 40 rows, 35 + 5 = 40 meets it.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (userScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)) {
                    // Reset before any load so a single drag can trigger only one check.
                    userScrolling = false;
                    // fetch data
                    if (totalNews > (pageIndex * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        // Reached only while totalNews exceeds pageIndex * 10 and no page is
                        // loading. With totalNews 25 and pageIndex 2, the next request uses
                        // offset 20.
                        loadEducationNews();
                    }
                }
            }
        });

        // Fetches the first page at offset 0 once the view is ready.
        loadEducationNews();
        return v;
    }
}
