/*
 * Adapts a list of News items to rows inflated from layout_sports. Each bind loads the image with
 * Glide, shows the created-at value and title, and applies the bundled pop_med font only if the
 * stored language code equals "en". A tap consults SharedPrefManager.showAd(). When it is true, a
 * Facebook interstitial is requested and NewsDetailsActivity opens once the ad is dismissed or
 * reports an error; when it is false, the screen opens immediately. Both branches call
 * updateCount() and pass six identical string extras.
 */
package com.sollalia.developeramit.adapters2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

public class SportsFontNewsAdapter extends RecyclerView.Adapter<SportsFontNewsAdapter.SportsFontViewHolder> {

    private Context context;
    /**
     * The list is shared with the caller rather than copied, so any change to it needs a notify
     * call before RecyclerView rereads the count.
     */
    private List<News> newsList;

    public SportsFontNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(final SportsFontViewHolder holder, int position) {
        final News news = newsList.get(position);
        // The flag starts true and flips only on an exact, case-sensitive mismatch. A stored "fr"
        // or "En" clears it and skips the font below, leaving the row's current typeface as it is.
        boolean isEnglishFontCompatible = true;
        // This is read on every bind. A missing key counts as "en", so by default the bundled font
        // applies.
        String languageCode = this.context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", "en");
        if(!languageCode.equals("en")){
            isEnglishFontCompatible = false;
        }
        if(isEnglishFontCompatible){
            // createFromAsset throws if the asset path is not found, and this runs on every
            // English bind.
            Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/pop_med.ttf");
            holder.sourceText.setTypeface(typeface);
            holder.titleText.setTypeface(typeface);
        }
        // Glide scopes the load to the view's context and replaces any earlier request on this
        // ImageView, so a reused row gets the new item's image.
        com.bumptech.glide.Glide.with(holder.newsImage.getContext()).load(news.getImageUrl()).into(holder.newsImage);

        holder.sourceText.setText(news.getCreatedAt());
        holder.titleText.setText(news.getNewsTitle());
        // The listener is replaced on each bind, so a tap acts on the item currently bound, not
        // one from before recycling.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if((SharedPrefManager.getInstance(SportsFontNewsAdapter.this.context).showAd())) {

                    // Each tap that reaches this branch makes its own interstitial, and the
                    // placement id comes from the ad unit held by SharedPrefManager.
                    final InterstitialAd interstitialAd = new InterstitialAd(SportsFontNewsAdapter.this.context, SharedPrefManager.getInstance(SportsFontNewsAdapter.this.context).getAdUnit().getFbInterstitialAd());
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) { }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.destroy();
                            // Navigation is deferred to this callback and onError, so the user
                            // sees the ad first and then the article.
                            SportsFontNewsAdapter.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
                                    .putExtra("IMAGE_URL", news.getImageUrl())
                                    .putExtra("CATEGORY", news.getNewsCategory())
                                    .putExtra("TITLE", news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB", news.getCreatedAt())
                                    .putExtra("DESCRIPTION", news.getNewsDescription())
                                    .putExtra("ARTICLE_URL", news.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Errors lead to the article too, so a failed ad does not stop the
                            // user from reading it.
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
                            // The ad is shown as soon as loading completes; loadAd() below only
                            // starts the request.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) { }

                        @Override
                        public void onLoggingImpression(Ad ad) { }
                    });
                    interstitialAd.loadAd();
                    // These are called straight after the asynchronous request, not from a
                    // callback, so the state updates happen even if the ad never appears.
                    SharedPrefManager.getInstance(SportsFontNewsAdapter.this.context).clear();
                    SharedPrefManager.getInstance(SportsFontNewsAdapter.this.context).updateCount();
                }
                else{
                    // In the no-ad branch, the count is updated and the article is launched right
                    // away.
                    SharedPrefManager.getInstance(SportsFontNewsAdapter.this.context).updateCount();
                    SportsFontNewsAdapter.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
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
    public SportsFontNewsAdapter.SportsFontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This uses layout_sports, and the holder below expects the ids layout, news_image,
        // news_source and news_title in it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_sports, viewGroup, false);
        return new SportsFontNewsAdapter.SportsFontViewHolder(view);
    }

    /**
     * Holds the row's views, found once so binding skips tree lookups; the field types must match
     * the inflated view classes.
     */
    static class SportsFontViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        RoundedImageView newsImage;
        TextView sourceText;
        TextView titleText;

        SportsFontViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.layout);
            this.newsImage = itemView.findViewById(R.id.news_image);
            this.sourceText = itemView.findViewById(R.id.news_source);
            this.titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
