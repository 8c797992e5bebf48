/*
 * Lists "Politics" news page by page, ten per request, using the fragment_entertainment layout and
 * the saved language. onCreateView attaches a DefaultFontNewsAdapter wrapped by a
 * FacebookAdAdapter, registers a scroll listener and loads the first page. State flows in a loop:
 * the listener checks page, totalNews and the progress bar before calling loadNews, and loadNews
 * updates them when the answer arrives.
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
import com.sollalia.developeramit.adapters2.DefaultFontNewsAdapter;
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

public class PoliticsNewsFragment extends Fragment {

    private DefaultFontNewsAdapter adapter;
    private CircularProgressBar progressBar;
    /**
     * True only between the start of a user drag and the next end-of-list check. Layout passes and
     * programmatic scrolls never set it.
     */
    private Boolean isScrolling = false;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * page counts received pages, so page*10 is the next offset. totalNews stays 0 until a
     * response sets it.
     */
    private int page = 0, totalNews = 0;
    /**
     * Kept on the fragment instance and never cleared, so a recreated view reuses the loaded items
     * and continues from the current page.
     */
    private List<News> newsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public PoliticsNewsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_entertainment, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(requireActivity());

        // Shares newsList by reference, so appending in loadNews followed by notifyDataSetChanged
        // is enough to show new rows.
        adapter = new DefaultFontNewsAdapter(requireActivity(), newsList);
        FacebookAdAdapter.Builder builder = FacebookAdAdapter.Builder.create(SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd(), adapter);
        builder.setInterval(6);
        FacebookAdAdapter fbAdAdapter = builder.build();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fbAdAdapter);


        // Found before loadNews runs, because both loadNews and the listener depend on its
        // visibility.
        progressBar = rootView.findViewById(R.id.progress);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    // Matches the drag state: the AbsListView constant equals RecyclerView's
                    // dragging value, 1.
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Can be -1 when nothing is laid out. With 5 rows visible from position 15 and 20
                // items in all, 5 + 15 = 20, so the end is reached.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if(isScrolling && (visibleItemCount + firstVisibleItem == totalItemCount)){
                    isScrolling = false;
                    // A page is fetched only while the total is above the loaded count and no page
                    // is loading. For example, totalNews 42 at page 4 gives 42 > 40, so offset "40"
                    // is requested.
                    if(totalNews > (page * 10) && progressBar.getVisibility() != View.VISIBLE) {
                        loadNews();
                    }
                }
            }
        });

        // Requests offset "0" as soon as the view exists.
        loadNews();

        return rootView;
    }

    private void loadNews() {

        progressBar.setVisibility(View.VISIBLE);


        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("MY_LANGUAGE", "en");

        // Category "Politics", size "10", offset as a string, e.g. page 4 gives "40". The
        // callbacks arrive later on the main thread.
        Call<NewsDetails> call = ApiClient.getInstance().getApi().getNews("Politics", "10", page*10+"", language);
        call.enqueue(new Callback<NewsDetails>() {
            @Override
            public void onResponse(Call<NewsDetails> call, Response<NewsDetails> response) {

                // When the body is null, nothing is appended and page stays, so the next trigger
                // repeats the same offset.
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
                // Guards requireActivity(), which throws after detachment.
                if (isAdded()) {
                    Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
