/*
 * Shows news items as cards with an image, a date and a title, and a tap on a card opens
 * NewsDetailsActivity with the item's fields as extras. On each tap, SharedPrefManager.showAd()
 * picks the path. If it returns true, a Facebook interstitial is loaded and details open only
 * after the ad is dismissed or fails to load. Otherwise details open at once. Both paths call
 * updateCount() on the shared SharedPrefManager, and the ad path also calls clear() just before
 * it.
 */
package com.sollalia.developeramit.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {


    /**
     * Used to inflate rows, reach preferences and start activities; no FLAG_ACTIVITY_NEW_TASK is
     * added, so it has to be a context that can start activities directly, such as an Activity.
     */
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private List<News> newsList;

    public NewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {

        // Final so the click listener and ad callbacks can read this item later, when the tap
        // happens.
        final News news = newsList.get(position);

        // Glide is tied to the image view's context, and loading into a recycled view replaces its
        // earlier request.
        Glide.with(holder.image.getContext()).load(news.getImageUrl()).into(holder.image);
        holder.date.setText(news.getCreatedAt());
        holder.title.setText(news.getNewsTitle());

        // A new listener is set on every bind and replaces the one from the row this holder showed
        // before, so a tap always uses the item now bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides between the interstitial path and opening details directly.
                if (SharedPrefManager.getInstance(context).showAd()) {
                    // The placement id comes from the ad unit stored in preferences.
                    InterstitialAd interstitialAd = new InterstitialAd(context, SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The ad is released before navigating, so details open only after the
                            // user closes the ad.
                            interstitialAd.destroy();
                            context.startActivity((new Intent(context,NewsDetailsActivity.class).
                                    putExtra("IMAGE_URL",news.getImageUrl())
                                    .putExtra("CATEGORY",news.getNewsCategory())
                                    .putExtra("TITLE",news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB",news.getCreatedAt())
                                    .putExtra("DESCRIPTION",news.getNewsDescription())
                                    .putExtra("ARTICLE_URL",news.getFullArticleUrl())));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A failed load still opens the details screen, so a failing ad never
                            // blocks the tap.
                            interstitialAd.destroy();
                            context.startActivity((new Intent(context,NewsDetailsActivity.class).
                                    putExtra("IMAGE_URL",news.getImageUrl())
                                    .putExtra("CATEGORY",news.getNewsCategory())
                                    .putExtra("TITLE",news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB",news.getCreatedAt())
                                    .putExtra("DESCRIPTION",news.getNewsDescription())
                                    .putExtra("ARTICLE_URL",news.getFullArticleUrl())));
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The ad is shown as soon as it loads; if loading fails, this is never
                            // reached and onError navigates instead.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                    interstitialAd.setAdListener(interstitialAdListener);
                    // Loading is asynchronous, so the handler returns here and the activity is
                    // started later from a callback.
                    interstitialAd.loadAd();
                    // These run right after the load starts, not after the ad's outcome.
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();
                }
                else {
                    // The direct path counts the tap as well and opens details synchronously.
                    SharedPrefManager.getInstance(context).updateCount();

                    context.startActivity(new Intent(context,NewsDetailsActivity.class)
                            .putExtra("IMAGE_URL",news.getImageUrl())
                            .putExtra("CATEGORY",news.getNewsCategory())
                            .putExtra("TITLE",news.getNewsTitle())
                            .putExtra("DATE_OF_PUB",news.getCreatedAt())
                            .putExtra("DESCRIPTION",news.getNewsDescription())
                            .putExtra("ARTICLE_URL",news.getFullArticleUrl()));
                }
            }
        });

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives correct layout params and leaves
        // attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification, parent, false);

        return new NewsViewHolder(view);
    }





    /**
     * Looks up the card's child views once per inflated row so binds can reuse them.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        RoundedImageView image;
        TextView date,title;

        NewsViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            image = view.findViewById(R.id.image);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
        }
    }
}
