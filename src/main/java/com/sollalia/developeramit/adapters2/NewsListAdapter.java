/*
 * Fills RecyclerView rows from a list of News items using layout_default, setting a Glide image,
 * the creation date and the title for each. A tap either goes straight to NewsDetailsActivity with
 * the item's fields as extras, or first loads an interstitial ad when SharedPrefManager's showAd
 * returns true. On the ad path, navigation waits for the ad's dismiss or error callback, and the
 * ad object is destroyed before the details screen starts. updateCount is called on every tap, and
 * clear is called before it only when an ad is requested.
 */
package com.sollalia.developeramit.adapters2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.activities.NewsDetailsActivity;
import com.sollalia.developeramit.models.news.News;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListViewHolder> {
    /**
     * Needed for preferences, asset fonts, inflation, the ad and launching the details screen.
     */
    private Context context;
    /**
     * Kept by reference; the adapter never copies or changes it.
     */
    private List<News> newsList;

    public NewsListAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; zero items means zero rows.
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(NewsListViewHolder holder, int position) {
        // Final so the listeners created below can use it after this bind returns.
        final News news = newsList.get(position);
        // MY_LANGUAGE is fetched on each bind, falling back to "en" when it is absent.
        SharedPreferences preferences = context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String lang = preferences.getString("MY_LANGUAGE", "en");
        // Only English gets the asset font; other languages leave the current typeface in place.
        if (lang.equals("en")) {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/pop_med.ttf");
            holder.newsSource.setTypeface(face);
            holder.newsTitle.setTypeface(face);
        }
        // The image loads off the main thread and is placed into the rounded view when ready.
        Glide.with(holder.newsImage.getContext())
                .load(news.getImageUrl())
                .into(holder.newsImage);
        // The date from getCreatedAt fills the view named newsSource.
        holder.newsSource.setText(news.getCreatedAt());
        holder.newsTitle.setText(news.getNewsTitle());
        // Rebinding a recycled holder overwrites its previous click listener.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefManager.getInstance(context).showAd()) {

                    // The placement id is read from the ad unit held by SharedPrefManager each
                    // time an ad is needed.
                    final InterstitialAd interstitialAd = new InterstitialAd(context, SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());
                    // Set a listener to get notified on changes or when the user interact with the ad.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Destroying the ad first and then starting the activity means the
                            // user returns to the list, not to the ad.
                            interstitialAd.destroy();
                            context.startActivity(new Intent(context, NewsDetailsActivity.class)
                                    .putExtra("IMAGE_URL", news.getImageUrl())
                                    .putExtra("CATEGORY", news.getNewsCategory())
                                    .putExtra("TITLE", news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB", news.getCreatedAt())
                                    .putExtra("DESCRIPTION", news.getNewsDescription())
                                    .putExtra("ARTICLE_URL", news.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            interstitialAd.destroy();
                            // An ad error leads to the same details screen, so a failed ad never
                            // blocks navigation.
                            context.startActivity(new Intent(context, NewsDetailsActivity.class)
                                    .putExtra("IMAGE_URL", news.getImageUrl())
                                    .putExtra("CATEGORY", news.getNewsCategory())
                                    .putExtra("TITLE", news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB", news.getCreatedAt())
                                    .putExtra("DESCRIPTION", news.getNewsDescription())
                                    .putExtra("ARTICLE_URL", news.getFullArticleUrl()));
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // show is only valid once loading has finished, which is why it sits
                            // in this callback.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    // Loading is asynchronous; clear and updateCount below run before any ad
                    // callback fires.
                    interstitialAd.loadAd();
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();

                }else {
                    // With no ad due, the counter is updated and navigation happens immediately
                    // with the same extras.
                    SharedPrefManager.getInstance(context).updateCount();
                    context.startActivity(new Intent(context, NewsDetailsActivity.class)
                            .putExtra("IMAGE_URL", news.getImageUrl())
                            .putExtra("CATEGORY", news.getNewsCategory())
                            .putExtra("TITLE", news.getNewsTitle())
                            .putExtra("DATE_OF_PUB", news.getCreatedAt())
                            .putExtra("DESCRIPTION", news.getNewsDescription())
                            .putExtra("ARTICLE_URL", news.getFullArticleUrl()));
                }

            }
        });
    }

    @Override
    public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_default, parent, false);
        return new NewsListViewHolder(view);
    }

    /**
     * Holds the row views found once, so binding reuses them.
     */
    static class NewsListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        RoundedImageView newsImage;
        TextView newsSource, newsTitle;

        NewsListViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.layout);
            newsImage = view.findViewById(R.id.news_image);
            newsSource = view.findViewById(R.id.news_source);
            newsTitle = view.findViewById(R.id.news_title);
        }
    }
}
