/*
 * Combines a block of live case counters with a paged "Corona-Virus" news list, each loaded by its
 * own request with its own progress indicator. loadCoronaStats fetches figures through
 * CoronaApiClient and fills the active, recovered and death views. It runs when the view is
 * created and on every pull-to-refresh. loadCoronaNews fetches ten items at offset pageIndex * 10
 * and appends them to newsList. Its scroll listener loads further pages when a user drag reaches
 * the last row, no page is loading, and the reported total exceeds what has been loaded.
 * Pull-to-refresh reloads only the counters; it never touches the news list or its paging state.
 */
package com.sollalia.developeramit.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.nativead.FacebookAdAdapter;
import com.sollalia.developeramit.adapters2.SportsNewsAdapter;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.api.CoronaApiClient;
import com.sollalia.developeramit.models.corona.CoronaLiveDetails;
import com.sollalia.developeramit.models.news.News;
import com.sollalia.developeramit.models.news.NewsDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoronaFragment extends Fragment {

    TextView activeCasesView, recoveredCasesView, deathCasesView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Progress indicator for the counters only; news paging uses progressBar, so the two loads do
     * not block each other.
     */
    ProgressBar coronaProgressBar;
    private RecyclerView recyclerView;
    private SportsNewsAdapter newsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set only on a user drag and cleared once the end is reached, so only deliberate scrolling
     * loads pages.
     */
    private Boolean userScrolling = false;
    /**
     * pageIndex counts the pages already loaded. totalNews is the total reported with the most
     * recent page.
     */
    private int totalItemCount, visibleItemCount, firstVisibleItem, pageIndex = 0, totalNews = 0;
    private CircularProgressBar progressBar;
    /**
     * Receives each news page; the SportsNewsAdapter built from it is notified after every append.
     */
    private List<News> newsList = new ArrayList<>();

    private void loadCoronaStats() {

        // This bar is only a visual cue; nothing checks it, so repeated refreshes can start
        // overlapping stats requests.
        coronaProgressBar.setVisibility(View.VISIBLE);
        Call<CoronaLiveDetails> coronaLiveDetailsCall = CoronaApiClient.getInstance().getApi().getCoronaLiveUpdates();
        // The callbacks use swipeRefreshLayout, which onCreateView assigns only after the first
        // call here, so that field must be set before any answer arrives.
        coronaLiveDetailsCall.enqueue(new Callback<CoronaLiveDetails>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<CoronaLiveDetails> call, Response<CoronaLiveDetails> response) {
                // Only a non-null body fills the counters. Any answer clears the refresh
                // indicator and coronaProgressBar.
                if (response.body() != null) {

                    // Uses the first element of getData(). Closed cases are recovered plus dead,
                    // and active cases are confirmed minus closed: confirmed 100, recovered 60 and
                    // dead 5 give closed 65 and active 35.
                    int closedCases = response.body().getData().get(0).getRecovered() + response.body().getData().get(0).getDead();
                    int activeCases = response.body().getData().get(0).getConfirmed() - closedCases;
                    // The int is concatenated to a String because TextView.setText(int) would
                    // treat the number as a resource id.
                    activeCasesView.setText(activeCases+"");
                    recoveredCasesView.setText(response.body().getData().get(0).getRecovered()+"");
                    deathCasesView.setText(response.body().getData().get(0).getDead()+"");
                }
                // Ends the pull-to-refresh spinner if this load came from a swipe; on the first
                // load nothing is refreshing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                coronaProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CoronaLiveDetails> call, Throwable t) {
                // A failure also clears the spinner and the counters' bar, and the views keep
                // their last values.
                swipeRefreshLayout.setRefreshing(false);
                coronaProgressBar.setVisibility(View.GONE);
                // requireActivity throws when detached, so the toast is shown only while the
                // fragment is added.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void loadCoronaNews() {
        // Made visible before the request because onScrolled skips loading while it is shown; both
        // callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        // Language from HOT_TRENDING_NEWS / MY_LANGUAGE, or "en" if unset.
        String language = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", "en");
        // Category "Corona-Virus", ten items, offset pageIndex * 10 as a string: 0 for the first
        // page, 10 for the second.
        Call<NewsDetails> newsDetailsCall = ApiClient.getInstance().getApi().getNews("Corona-Virus", "10", (pageIndex * 10) + "", language);
        newsDetailsCall.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {
                // Retrofit yields a null body for an unsuccessful status; then nothing is appended
                // and pageIndex stays, so the same offset is requested next time.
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
                // Same attachment guard as in loadCoronaStats.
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
        View v = inflater.inflate(R.layout.fragment_corona, container, false);

        coronaProgressBar = v.findViewById(R.id.progressBar);
        activeCasesView = v.findViewById(R.id.active_cases);
        recoveredCasesView = v.findViewById(R.id.recovered_cases);
        deathCasesView = v.findViewById(R.id.death_cases);

        // Starts the stats request before the refresh layout and list are set up; its answer
        // arrives later through the callback.
        loadCoronaStats();

        swipeRefreshLayout = v.findViewById(R.id.refresh);
        // A swipe reloads only the counters; the news list keeps its pages and pageIndex.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoronaStats();
            }
        });

        recyclerView = v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(requireActivity());
        newsAdapter = new SportsNewsAdapter(requireActivity(), newsList);

        FacebookAdAdapter.Builder adBuilder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), newsAdapter);
        adBuilder.setInterval(6);
        FacebookAdAdapter fbAdapter = adBuilder.build();
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager's item count comes from this ad wrapper rather than from newsAdapter,
        // and onScrolled compares against it.
        recyclerView.setAdapter(fbAdapter);
        // Assigned before loadCoronaNews is first called below, which shows it at once.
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

                // The last row is visible when first visible position + child count == item count,
                // e.g. 25 + 5 = 30.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (userScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)) {
                    // Cleared immediately so one drag yields at most one load attempt.
                    userScrolling = false;
                    // fetch data
                    if (totalNews > (pageIndex * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        // Reached only while totalNews exceeds pageIndex * 10 and no page is
                        // loading. With totalNews 25 and pageIndex 2, the next request uses
                        // offset 20.
                        loadCoronaNews();
                    }
                }
            }
        });

        // First news page, offset 0, loaded once the view is built.
        loadCoronaNews();
        return v;
    }
}
