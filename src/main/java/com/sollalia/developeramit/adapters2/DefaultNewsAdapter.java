/*
 * Binds News items to rows inflated from layout_default, loading the image with Glide and filling
 * the created-at and title TextViews without changing the typeface the layout sets. A tap asks
 * SharedPrefManager.showAd(). When it is true, the adapter requests a Facebook interstitial and
 * waits until the ad is dismissed or errors before opening NewsDetailsActivity; when it is false,
 * the screen opens directly. Either way updateCount() runs and the same six extras are passed.
 */
package com.sollalia.developeramit.adapters2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class DefaultNewsAdapter extends RecyclerView.Adapter<DefaultNewsAdapter.DefaultViewHolder> {

    private Context context;
    /**
     * This is the caller's list itself, not a copy, and it must not be null, since getItemCount
     * reads its size directly.
     */
    private List<News> newsList;

    public DefaultNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(final DefaultViewHolder holder, int position) {
        // position indexes newsList directly, so the list must not shrink between RecyclerView's
        // count and this bind without a notify call.
        final News news = newsList.get(position);
        com.bumptech.glide.Glide.with(holder.newsImage.getContext()).load(news.getImageUrl()).into(holder.newsImage);

        holder.sourceText.setText(news.getCreatedAt());
        holder.titleText.setText(news.getNewsTitle());
        // The anonymous listener captures this bind's news, and rebinding the row installs a new
        // listener in its place.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if((SharedPrefManager.getInstance(DefaultNewsAdapter.this.context).showAd())) {

                    // A new interstitial is built on each tap that takes the ad path, using the
                    // interstitial placement id from SharedPrefManager's stored ad unit.
                    final InterstitialAd interstitialAd = new InterstitialAd(DefaultNewsAdapter.this.context, SharedPrefManager.getInstance(DefaultNewsAdapter.this.context).getAdUnit().getFbInterstitialAd());
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) { }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Navigation waits for this callback or onError, so the article
                            // appears after the ad is closed, and the ad is destroyed just before.
                            interstitialAd.destroy();
                            DefaultNewsAdapter.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
                                    .putExtra("IMAGE_URL", news.getImageUrl())
                                    .putExtra("CATEGORY", news.getNewsCategory())
                                    .putExtra("TITLE", news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB", news.getCreatedAt())
                                    .putExtra("DESCRIPTION", news.getNewsDescription())
                                    .putExtra("ARTICLE_URL", news.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A failed load still leads to the article, carrying exactly the
                            // extras the other paths send.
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
                            // The ad is shown from the load callback because loadAd() is
                            // asynchronous; the click handler has already returned by this point.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) { }

                        @Override
                        public void onLoggingImpression(Ad ad) { }
                    });
                    interstitialAd.loadAd();
                    // These run right after loadAd() is requested rather than in a callback, so
                    // clear() then updateCount() happen however the ad turns out.
                    SharedPrefManager.getInstance(DefaultNewsAdapter.this.context).clear();
                    SharedPrefManager.getInstance(DefaultNewsAdapter.this.context).updateCount();
                }
                else{
                    // When no ad is due, the count is updated and the details screen is launched
                    // immediately.
                    SharedPrefManager.getInstance(DefaultNewsAdapter.this.context).updateCount();
                    // Extras use plain string keys, so any reader must spell IMAGE_URL, CATEGORY,
                    // TITLE, DATE_OF_PUB, DESCRIPTION and ARTICLE_URL the same way.
                    DefaultNewsAdapter.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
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
    public DefaultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_default, viewGroup, false);
        return new DefaultViewHolder(view);
    }

    /**
     * Caches the root layout, the image and the two TextViews from R.id lookups so each bind
     * reuses them. A field type that does not match the layout's view class fails at construction.
     */
    static class  DefaultViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        com.makeramen.roundedimageview.RoundedImageView newsImage;
        TextView sourceText;
        TextView titleText;

        DefaultViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.layout);
            this.newsImage = itemView.findViewById(R.id.news_image);
            this.sourceText = itemView.findViewById(R.id.news_source);
            this.titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
