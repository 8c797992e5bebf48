/*
 * Adapts a List of News to RecyclerView rows built from layout_default, each showing image, date
 * and title, and routes a row tap to NewsDetailsActivity with the item's fields as extras.
 * NewsListViewHolder keeps the looked-up views, onBindViewHolder fills them and attaches the tap
 * handler, and the handler consults SharedPrefManager. When showAd() is true the tap first loads a
 * Facebook interstitial whose listener opens the detail screen after dismissal or error; otherwise
 * the screen opens at once.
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

public class NewsListAdapter2 extends RecyclerView.Adapter<NewsListAdapter2.NewsListViewHolder> {
    private Context context;
    /**
     * Kept by reference; the adapter itself never changes it, and getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<News> news;

    public NewsListAdapter2(Context context, List<News> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_default, parent, false);
        return new NewsListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onBindViewHolder(NewsListViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so get() stays in range as
        // long as the list matches what the adapter last reported.
        final News item=news.get(position);
        SharedPreferences prefs = context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        String language = prefs.getString("MY_LANGUAGE", "en");
        // "en" is both a possible stored value and the fallback for a missing key, so the custom
        // font applies by default.
        if(language.equals("en")){
            Typeface typeface=Typeface.createFromAsset(context.getAssets(),"fonts/pop_med.ttf");
            holder.sourceText.setTypeface(typeface);
            holder.titleText.setTypeface(typeface);
        }

        // Glide loads the image off the main thread and puts it into the rounded image view when
        // it is ready.
        Glide.with(holder.newsImage.getContext()).load(item.getImageUrl()).into(holder.newsImage);
        holder.sourceText.setText(item.getCreatedAt());
        holder.titleText.setText(item.getNewsTitle());

        // The click target is itemLayout, the view with id layout, so a tap anywhere on it starts
        // this handler.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // showAd() alone picks the branch; the two branches differ only in whether an
                // interstitial comes before the same detail screen.
                boolean showAd= SharedPrefManager.getInstance(context).showAd();
                if(!showAd) {
                    SharedPrefManager.getInstance(context).updateCount();
                    // Extras IMAGE_URL, CATEGORY, TITLE, DATE_OF_PUB, DESCRIPTION and ARTICLE_URL
                    // carry the item's fields; the same set is sent from both ad callbacks.
                    context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                            .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                            .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                }else {
                    // The interstitial id is read from the manager's ad unit at tap time, and a
                    // new ad object is made for each tap.
                    InterstitialAd interstitialAd = new InterstitialAd(context,
                            SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());

                    // Create listeners for the Interstitial Ad
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The article opens only on dismissal, after the ad is destroyed, so
                            // the user sees the ad before the article.
                            interstitialAd.destroy();
                            // Interstitial dismissed callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A load or show error also opens the article, so the tap still leads
                            // somewhere when no ad can be shown.
                            interstitialAd.destroy();
                            // Ad error callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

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

                    // The listener is attached before loadAd() so that no callback can arrive
                    // without a receiver.
                    interstitialAd.setAdListener(interstitialAdListener);
                    interstitialAd.loadAd();
                    // These two calls do not wait for the ad: they run as soon as loading is
                    // requested, once per tap on the ad branch.
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();
                }
            }
        });
    }

    static class NewsListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RoundedImageView newsImage;
        TextView sourceText, titleText;

        NewsListViewHolder(View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.layout);
            newsImage = itemView.findViewById(R.id.news_image);
            sourceText = itemView.findViewById(R.id.news_source);
            titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
