/*
 * Binds a list of News items into rows inflated from layout_default and turns a tap on a row into
 * a move to NewsDetailsActivity. onCreateViewHolder inflates the row, NewsViewHolder finds its
 * views once, and onBindViewHolder fills them from the item at that position and installs the
 * click listener. On a tap, SharedPrefManager's showAd() picks between starting the detail screen
 * at once and first loading a Facebook interstitial, whose dismiss or error callback then starts
 * the same screen. updateCount() is called on the manager on both paths.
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

public class NewsAdapter2 extends RecyclerView.Adapter<NewsAdapter2.NewsViewHolder> {
    private Context context;

    /**
     * Backing list, read by index in onBindViewHolder and sized by getItemCount; the adapter keeps
     * the caller's reference rather than a copy.
     */
    private List<News> news;

    public NewsAdapter2(Context context, List<News> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_default, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        final News item=news.get(position);
        SharedPreferences prefs = context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE);
        // A missing MY_LANGUAGE key falls back to "en", so the custom font is applied unless
        // another language has been stored.
        String language = prefs.getString("MY_LANGUAGE", "en");
        if(language.equals("en")){
            // The font is created from assets on every bind; when the language is not "en" this
            // block is skipped and the text views keep their current typeface.
            Typeface typeface=Typeface.createFromAsset(context.getAssets(), "fonts/pop_med.ttf");
            holder.sourceText.setTypeface(typeface);
            holder.titleText.setTypeface(typeface);
        }

        Glide.with(holder.newsImage.getContext()).load(item.getImageUrl()).into(holder.newsImage);
        // The view called sourceText shows the item's creation date.
        holder.sourceText.setText(item.getCreatedAt());
        holder.titleText.setText(item.getNewsTitle());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showAd() is asked on each tap rather than at bind time, so the choice follows
                // the manager's state as earlier taps left it.
                boolean showAd= SharedPrefManager.getInstance(context).showAd();
                if(!showAd) {
                    SharedPrefManager.getInstance(context).updateCount();
                    // The six extras copy the item's fields into the Intent; the ad callbacks
                    // below rebuild the same Intent, so each path opens an identical detail
                    // screen.
                    context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                            .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                            .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                }else {
                    // A fresh InterstitialAd is built per tap, using the Facebook interstitial id
                    // from the ad unit kept by SharedPrefManager.
                    InterstitialAd interstitialAd = new InterstitialAd(context,
                            SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());

                    // Create listeners for the Interstitial Ad
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The ad is destroyed before navigating so it holds no resources once
                            // the detail screen is on top.
                            interstitialAd.destroy();
                            // Interstitial dismissed callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // On a load or display error the tap still reaches the detail screen,
                            // so a failed ad does not strand the user on the list.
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

                    interstitialAd.setAdListener(interstitialAdListener);
                    // loadAd() returns at once; navigation happens later from
                    // onInterstitialDismissed or onError.
                    interstitialAd.loadAd();
                    // These calls run right after the load is requested, so clear() and
                    // updateCount() take effect for this tap whether the ad later shows or fails.
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();
                }
            }
        });

    }

    /**
     * Holds the row's four views so findViewById runs once per inflated row, not on every bind.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RoundedImageView newsImage;
        TextView sourceText, titleText;

        NewsViewHolder(View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.layout);
            newsImage = itemView.findViewById(R.id.news_image);
            sourceText = itemView.findViewById(R.id.news_source);
            titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
