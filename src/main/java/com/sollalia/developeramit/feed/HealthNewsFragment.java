/*
 * Shows a paged list of "Health" news in the fragment_health layout, loading ten items per request
 * in the language kept in shared preferences. onCreateView wires a NewsCardAdapter inside a
 * FacebookAdAdapter, adds a scroll listener and fetches the first page. The listener decides when
 * to call loadNews, and loadNews appends results and advances page. Both read the progress bar's
 * visibility, which is VISIBLE exactly while a request is outstanding, to avoid overlapping calls.
 */
package com.sollalia.developeramit.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.adapters.nativead.FacebookAdAdapter;
import com.sollalia.developeramit.adapters2.NewsCardAdapter;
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

public class HealthNewsFragment extends Fragment {

    /**
     * Reads newsList directly. loadNews notifies this inner adapter after appending, not the
     * wrapper set on the RecyclerView.
     */
    private NewsCardAdapter adapter;
    private CircularProgressBar progressBar;
    private Boolean isScrolling = false;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * page is the number of pages received and doubles as the offset base. totalNews holds the
     * server's total from the latest response.
     */
    private int page = 0, totalNews = 0;
    private List<News> newsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public HealthNewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(requireActivity());

        adapter = new NewsCardAdapter(requireActivity(), newsList);
        // The wrapper built here with an interval of 6 is the adapter the list actually shows, so
        // item counts seen by the layout manager come from it.
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter fbAdAdapter = builder.build();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fbAdAdapter);


        // Must be assigned before loadNews below, which sets its visibility straight away.
        progressBar = rootView.findViewById(R.id.progress);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if(isScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)){
                    // Cleared at once, so a single drag leads to at most one load check even if
                    // onScrolled fires again at the end.
                    isScrolling = false;
                    // Another page is requested only while the total exceeds the loaded count and
                    // no page is loading. For example, totalNews 25 at page 1 gives 25 > 10, so
                    // offset "10" is fetched and page becomes 2 once it arrives.
                    if(totalNews > (page * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        loadNews();
                    }
                }
            }
        });

        // First request, offset "0". Every later page comes only through the scroll listener.
        loadNews();

        return rootView;
    }

    private void loadNews() {

        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        // Falls back to "en" when MY_LANGUAGE has never been saved. It is read again on every
        // call, so a changed language applies from the next page on.
        String language = sharedPreferences.getString("MY_LANGUAGE", "en");

        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews("Health", "10", page*10+"", language);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {

                if(response.body() != null) {
                    // Replaced by each response's value, so the stop test follows the server's
                    // latest count.
                    totalNews = response.body().getTotalNews();
                    // Counted only once it has arrived, so a page that failed is asked for again.
                    page++;
                    newsList.addAll(response.body().getNews());
                    adapter.notifyDataSetChanged();
                }

                // Hidden on every answered call, with or without a body, which re-enables loading
                // from the listener.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Skips the toast once detached, since requireActivity() would throw there.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
