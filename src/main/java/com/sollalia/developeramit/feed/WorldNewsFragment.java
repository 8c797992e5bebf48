/*
 * Shows "World" news in the fragment_sports layout, fetched ten items at a time with the language
 * from shared preferences. onCreateView hooks a SportsNewsAdapter2 into a FacebookAdAdapter, adds
 * a scroll listener and asks for the first page. The listener and loadNews share page, totalNews
 * and newsList. The progress bar's visibility stands for a pending request, so no second call
 * starts before the first answers.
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
import com.sollalia.developeramit.adapters2.SportsNewsAdapter2;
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

public class WorldNewsFragment extends Fragment {

    private SportsNewsAdapter2 adapter;
    private CircularProgressBar progressBar;
    /**
     * Becomes true when a drag starts and false after each end-of-list check, so automatic
     * scrolling alone cannot load.
     */
    private Boolean isScrolling = false;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * page counts received pages and gives the offset page*10. totalNews is 0 until the first
     * response.
     */
    private int page = 0, totalNews = 0;
    private List<News> newsList;
    private LinearLayoutManager layoutManager;

    public WorldNewsFragment() {
        // Created once per fragment instance. onCreateView does not reset it or page, so a
        // recreated view keeps the earlier items and continues paging.
        this.newsList = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_sports, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(requireActivity());

        adapter = new SportsNewsAdapter2(requireActivity(), newsList);
        // The wrapper made here is what the RecyclerView shows, so the layout manager counts its
        // rows, not newsList.
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter fbAdAdapter = builder.build();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fbAdAdapter);


        // Needed before loadNews, which reads and sets its visibility.
        progressBar = rootView.findViewById(R.id.progress);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    // The AbsListView constant equals RecyclerView's dragging value, 1.
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // -1 when no rows exist. Six rows visible from position 14 of 20 give 6 + 14 = 20,
                // meaning the end is on screen.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if(isScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)){
                    isScrolling = false;
                    // Requests another page only while totalNews is above the loaded count and no
                    // page is loading. For example, totalNews 22 at page 2 gives 22 > 20, so offset
                    // "20" is fetched.
                    if(totalNews > (page * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        loadNews();
                    }
                }
            }
        });

        // First call uses offset "0".
        loadNews();

        return rootView;
    }

    private void loadNews() {

        progressBar.setVisibility(View.VISIBLE);


        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        // Defaults to "en" when MY_LANGUAGE was never stored. It is reread for each page.
        String language = sharedPreferences.getString("MY_LANGUAGE", "en");

        // Category "World", size "10", offset page*10 as text, e.g. page 2 gives "20".
        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews("World", "10", page*10+"", language);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {

                // With a null body nothing is added and page stays, so the same offset is asked
                // for next time.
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
                // The toast runs only while attached, since requireActivity() throws otherwise.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
