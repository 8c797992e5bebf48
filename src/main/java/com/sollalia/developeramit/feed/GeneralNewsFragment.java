/*
 * Shows a paged, scrolling list of items from the "News" category, fetched ten at a time in the
 * language saved in shared preferences. onCreateView builds the RecyclerView, wraps the news
 * adapter in a FacebookAdAdapter, attaches a scroll listener and starts the first load. The
 * listener and loadNews share page, totalNews and newsList. The progress bar's visibility acts as
 * the in-flight flag, so a new page is requested only after the previous call has answered.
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
import com.sollalia.developeramit.adapters2.NewsListAdapter2;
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

public class GeneralNewsFragment extends Fragment {

    private NewsListAdapter2 adapter;
    private CircularProgressBar progressBar;
    /**
     * Set on a touch drag and cleared after each end-of-list check, so only user scrolling can
     * start a load.
     */
    private Boolean isScrolling = false;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * page counts the pages received, so page*10 is the next offset. totalNews is 0 until the
     * first response arrives.
     */
    private int page = 0, totalNews = 0;
    /**
     * Belongs to the fragment instance, not its view: onCreateView clears neither this list nor
     * page, so a recreated view shows the kept items and loads the next offset.
     */
    private List<News> newsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public GeneralNewsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_entertainment, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(requireActivity());

        adapter = new NewsListAdapter2(requireActivity(), newsList);
        // The wrapper is built from getFbNativeAd() and the news adapter and is what gets
        // attached, so layoutManager.getItemCount() counts the wrapper's rows rather than
        // newsList.size().
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter fbAdAdapter = builder.build();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fbAdAdapter);


        progressBar = rootView.findViewById(R.id.progress);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This AbsListView constant has value 1, the same as RecyclerView's dragging
                // state, so it matches a finger-started scroll.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Gives -1 when no row is laid out. With 3 visible rows starting at position 7 of
                // 10, 3 + 7 = 10, so the last row is on screen.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if(isScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)){
                    isScrolling = false;
                    // Loads more only while totalNews is above the loaded count and no page is
                    // loading. For example, totalNews 30 at page 1 gives 30 > 10, so offset "10" is
                    // fetched.
                    if(totalNews > (page * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        loadNews();
                    }
                }
            }
        });

        loadNews();

        return rootView;
    }

    private void loadNews() {

        progressBar.setVisibility(View.VISIBLE);


        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("MY_LANGUAGE", "en");

        // Asks for category "News", size "10" and offset page*10 as text, e.g. page 2 gives "20".
        // Retrofit runs enqueue asynchronously and calls back on the Android main thread.
        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews("News", "10", page*10+"", language);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {

                // A null body, such as from a non-success status, appends nothing and leaves page
                // unchanged. The bar is still hidden, with no message.
                if(response.body() != null) {
                    totalNews = response.body().getTotalNews();
                    // Counted only once it has arrived, so a page that failed is asked for again.
                    page++;
                    newsList.addAll(response.body().getNews());
                    adapter.notifyDataSetChanged();
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // requireActivity() throws once the fragment is detached, so the toast is shown
                // only while it is still added.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
