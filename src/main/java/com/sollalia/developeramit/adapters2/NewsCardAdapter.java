/*
 * Shows each News item as a row of layout_default with image, date and title, and sends a tap on
 * the row to NewsDetailsActivity. Rows are inflated in onCreateViewHolder, their views are found
 * once in NewsCardViewHolder, and onBindViewHolder fills them and gives them a click listener. At
 * tap time SharedPrefManager's showAd() decides the path: with false the detail screen starts at
 * once, with true a Facebook interstitial is loaded and shown, and its dismiss or error callback
 * starts the detail screen. Either path calls updateCount() on the manager.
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

public class NewsCardAdapter extends RecyclerView.Adapter<NewsCardAdapter.NewsCardViewHolder> {

    private Context context;
    /**
     * News items in display order; adapter position n is index n in this list.
     */
    private List<News> news;

    public NewsCardAdapter(Context context, List<News> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public NewsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_default, parent, false);
        return new NewsCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows and no binds.
        return news.size();
    }

    @Override
    public void onBindViewHolder(NewsCardViewHolder holder, int position) {
        final News item = news.get(position);
        // Preferences are read on every bind, so a language change takes effect for rows bound
        // afterwards without recreating the adapter.
        SharedPreferences prefs = context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);

        String language = prefs.getString("MY_LANGUAGE", "en");
        if (language.equals("en")) {
            // Applied only for "en", which is also the default when no language is stored; rows
            // bound for other languages keep the typeface their views already have.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/pop_med.ttf");
            holder.sourceText.setTypeface(typeface);
            holder.titleText.setTypeface(typeface);
        }

        // Glide ties the request to the image view, so when a reused row is bound again its
        // earlier load is replaced by this item's URL.
        Glide.with(holder.newsImage.getContext())
                .load(item.getImageUrl())
                .into(holder.newsImage);
        // sourceText receives the creation date, and titleText the title.
        holder.sourceText.setText(item.getCreatedAt());
        holder.titleText.setText(item.getNewsTitle());

        // A new listener is set on each bind, replacing the previous one, and it captures the
        // final item of this bind.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean showAd= SharedPrefManager.getInstance(context).showAd();
                // With no ad the count is updated before the activity starts; on the ad branch the
                // update happens right after loadAd() is requested.
                if(!showAd) {
                    SharedPrefManager.getInstance(context).updateCount();
                    context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                            .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                            .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                }else {
                    // Each ad tap builds its own InterstitialAd from the stored Facebook
                    // interstitial id; the listener below refers to this local, which is why it
                    // must stay effectively final.
                    InterstitialAd interstitialAd = new InterstitialAd(context,
                            SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());

                    // Create listeners for the Interstitial Ad
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            // Interstitial dismissed callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Error path: destroy the ad and still open the article, so an ad
                            // failure does not swallow the tap.
                            interstitialAd.destroy();
                            // Ad error callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

                        // Showing waits for this callback because an interstitial can only be
                        // displayed once it has loaded.
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ad loaded callback
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };

                    interstitialAd.setAdListener(interstitialAdListener);
                    interstitialAd.loadAd();
                    // Runs as soon as loadAd() is requested, before any callback, so the manager
                    // is cleared and counted even if the ad later errors.
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();
                }

            }
        });
    }

    static class NewsCardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RoundedImageView newsImage;
        TextView sourceText, titleText;

        NewsCardViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.layout);
            newsImage = itemView.findViewById(R.id.news_image);
            sourceText = itemView.findViewById(R.id.news_source);
            titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
