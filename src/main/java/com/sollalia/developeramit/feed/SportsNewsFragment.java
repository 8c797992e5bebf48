/*
 * Shows "Sports" news in the fragment_sports layout as an endless list that pulls ten items per
 * request in the saved language. onCreateView connects a SportsFontNewsAdapter through a
 * FacebookAdAdapter, installs a scroll listener and loads page one. The listener triggers loadNews
 * at the end of the list, and loadNews appends the results and advances page. A visible progress
 * bar means a call is pending and blocks another.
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
import com.sollalia.developeramit.adapters2.SportsFontNewsAdapter;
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

public class SportsNewsFragment extends Fragment {

    private SportsFontNewsAdapter adapter;
    private CircularProgressBar progressBar;
    /**
     * Armed by a user drag and disarmed by the end-of-list check, so each drag gives at most one
     * load attempt.
     */
    private Boolean isScrolling = false;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * page doubles as the offset base (page*10). totalNews is the server's count from the most
     * recent response.
     */
    private int page = 0, totalNews = 0;
    /**
     * Not reset in onCreateView, so after the view is recreated the kept items reappear and paging
     * resumes at the current offset.
     */
    private List<News> newsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public SportsNewsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_sports, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(requireActivity());

        adapter = new SportsFontNewsAdapter(requireActivity(), newsList);
        // Only the wrapper is attached to the RecyclerView, so getItemCount() reflects its rows
        // rather than newsList alone.
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter fbAdAdapter = builder.build();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fbAdAdapter);


        // Set before the first loadNews call, which makes it visible immediately.
        progressBar = rootView.findViewById(R.id.progress);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    // The constant used here has value 1, equal to RecyclerView's dragging state.
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Returns -1 for an empty layout. With 4 rows shown from position 6 of 10, 4 + 6 =
                // 10, so the last row is visible.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if(isScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)){
                    isScrolling = false;
                    // Only asks for more while the total exceeds the loaded count and no page is
                    // loading. For example, totalNews 15 at page 1 gives 15 > 10, so offset "10"
                    // is fetched.
                    if(totalNews > (page * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        loadNews();
                    }
                }
            }
        });

        // Starts the first fetch at offset "0".
        loadNews();

        return rootView;
    }

    private void loadNews() {

        progressBar.setVisibility(View.VISIBLE);


        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("MY_LANGUAGE", "en");

        // Category "Sports", size "10", offset text from page, e.g. page 1 gives "10". enqueue
        // returns at once and the answer arrives later.
        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews("Sports", "10", page*10+"", language);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {

                if(response.body() != null) {
                    // Overwritten on each response, keeping the stop condition current.
                    totalNews = response.body().getTotalNews();
                    // Counted only once it has arrived, so a page that failed is asked for again.
                    page++;
                    newsList.addAll(response.body().getNews());
                    adapter.notifyDataSetChanged();
                }

                // Hiding the bar on any answered call lets the listener load again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDetails> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // requireActivity() throws once detached, hence the check before the toast.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
