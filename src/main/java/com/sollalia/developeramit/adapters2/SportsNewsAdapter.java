/*
 * Shows sports News items in RecyclerView rows built from layout_sports, each with an image
 * fetched through Glide, the item's creation date and its title. When a row is tapped,
 * SharedPrefManager's showAd chooses between two paths. One opens NewsDetailsActivity at once. The
 * other loads an interstitial ad, shows it when it loads, and opens the same screen after the ad
 * is dismissed or reports an error. The item's six fields travel as Intent extras under the same
 * keys on every path.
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

public class SportsNewsAdapter extends RecyclerView.Adapter<SportsNewsAdapter.SportsNewsViewHolder> {


    /**
     * Supplies preferences, assets, the inflater, the ad and startActivity.
     */
    private Context context;
    /**
     * Read in place for counting and binding; edits made elsewhere show only after the adapter is
     * notified.
     */
    private List<News> newsList;

    public SportsNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        // No items gives no rows.
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(SportsNewsViewHolder holder, int position) {
        // Marked final so the nested listeners can send this row's item when tapped.
        final News news = newsList.get(position);
        // The stored language is looked up on every bind; "en" is assumed when nothing is saved.
        SharedPreferences preferences = context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String lang = preferences.getString("MY_LANGUAGE", "en");

        // Only "en" switches the two text views to the asset font; other values leave the previous
        // font in place.
        if (lang.equals("en")) {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/pop_med.ttf");
            holder.newsSource.setTypeface(face);
            holder.newsTitle.setTypeface(face);
        }
        // Glide fetches the image asynchronously, using the image view's own context.
        Glide.with(holder.newsImage.getContext())
                .load(news.getImageUrl())
                .into(holder.newsImage);
        // The creation date is shown in the view named newsSource.
        holder.newsSource.setText(news.getCreatedAt());
        holder.newsTitle.setText(news.getNewsTitle());
        // Each bind sets a fresh listener, replacing any left from the position this holder showed
        // before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefManager.getInstance(context).showAd()) {

                    // Each qualifying tap builds its own ad from the stored interstitial placement
                    // id.
                    final InterstitialAd interstitialAd = new InterstitialAd(context, SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());
                    // Set a listener to get notified on changes or when the user interact with the ad.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The ad is destroyed as soon as it is closed, and then the tapped
                            // item's details open.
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
                            // A load or show error falls through to the details screen, so the tap
                            // is never lost.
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
                        public void onAdLoaded(Ad ad) {
                            // Showing must wait until loading is done, so it happens in this
                            // callback.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    // This only starts the load; the two calls after it run immediately.
                    interstitialAd.loadAd();
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();

                } else {
                    // The no-ad path calls updateCount alone, then navigates straight away.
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
    public SportsNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses layout_sports; the ids looked up in the holder must exist in it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sports, parent, false);
        return new SportsNewsViewHolder(view);
    }

    /**
     * Finds the four row views once, at creation, for reuse on every bind.
     */
    static class SportsNewsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        RoundedImageView newsImage;
        TextView newsSource, newsTitle;

        SportsNewsViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.layout);
            newsImage = view.findViewById(R.id.news_image);
            newsSource = view.findViewById(R.id.news_source);
            newsTitle = view.findViewById(R.id.news_title);
        }
    }
}
