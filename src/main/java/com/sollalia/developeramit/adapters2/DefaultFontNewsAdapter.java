/*
 * Binds a list of News items to recycled rows inflated from layout_default. Glide loads each
 * image, the row shows the item's created-at value and title, and a bundled font is applied only
 * when the stored language is "en". On a tap, SharedPrefManager.showAd() picks the path. If it is
 * true, a Facebook interstitial is loaded and the details screen opens only once the ad is
 * dismissed or fails; if it is false, the screen opens at once. Both paths send the same six
 * string extras to NewsDetailsActivity and call updateCount().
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

public class DefaultFontNewsAdapter extends RecyclerView.Adapter<DefaultFontNewsAdapter.DefaultFontViewHolder> {

    private Context context;
    /**
     * The caller's list is held by reference, not copied, so edits the caller makes to it show up
     * in getItemCount and binding once RecyclerView is told through a notify call.
     */
    private List<News> newsList;

    public DefaultFontNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }
    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(DefaultFontViewHolder holder, int position) {
        final News news = newsList.get(position);
        // The match is exact and case-sensitive: "en" keeps this true, while "EN" or "hi" set it
        // false, and then no typeface is set and the TextViews keep whatever they already had.
        boolean isEnglishFontCompatible = true;
        // This is read on every bind, and a missing key counts as "en", so the bundled font is the
        // default.
        String languageCode = this.context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", "en");
        if(!languageCode.equals("en")){
            isEnglishFontCompatible = false;
        }
        if(isEnglishFontCompatible){
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/pop_med.ttf");
            holder.sourceText.setTypeface(typeface);
            holder.titleText.setTypeface(typeface);
        }
        // Tying the request to the view's context makes it follow that screen's lifecycle, and
        // loading into the same view replaces any request left from the row's earlier item.
        com.bumptech.glide.Glide.with(holder.newsImage.getContext()).load(news.getImageUrl()).into(holder.newsImage);

        holder.sourceText.setText(news.getCreatedAt());
        holder.titleText.setText(news.getNewsTitle());
        // The listener is set again on each bind and replaces the previous one, so the captured
        // news is the item last bound to this row.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if((SharedPrefManager.getInstance(DefaultFontNewsAdapter.this.context).showAd())) {


                    // Each qualifying tap gets a new interstitial, with its placement id read from
                    // the stored ad unit. The local is final so the anonymous listener can show
                    // and destroy this same instance.
                    final InterstitialAd interstitialAd = new InterstitialAd(DefaultFontNewsAdapter.this.context, SharedPrefManager.getInstance(DefaultFontNewsAdapter.this.context).getAdUnit().getFbInterstitialAd());
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) { }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The article opens only here or in onError, so with an ad the user
                            // reaches the details screen after closing it; destroy() releases the
                            // ad first.
                            interstitialAd.destroy();
                            DefaultFontNewsAdapter.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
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
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) { }

                        @Override
                        public void onLoggingImpression(Ad ad) { }
                    });
                    // loadAd() returns before the ad arrives, so clear() and updateCount() below
                    // run straight after the request, without waiting for the ad to show or fail.
                    interstitialAd.loadAd();
                    SharedPrefManager.getInstance(DefaultFontNewsAdapter.this.context).clear();
                    SharedPrefManager.getInstance(DefaultFontNewsAdapter.this.context).updateCount();
                }
                else{
                    SharedPrefManager.getInstance(DefaultFontNewsAdapter.this.context).updateCount();
                    DefaultFontNewsAdapter.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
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
    public DefaultFontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed for its layout params, with attachToRoot false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_default, viewGroup, false);
        return new DefaultFontViewHolder(view);
    }

    /**
     * Finds the four child views once per holder, so binding does not search the tree again; each
     * field type must match the view class behind its id in the layout.
     */
    static class  DefaultFontViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        RoundedImageView newsImage;
        TextView sourceText;
        TextView titleText;

        DefaultFontViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.layout);
            this.newsImage = itemView.findViewById(R.id.news_image);
            this.sourceText = itemView.findViewById(R.id.news_source);
            this.titleText = itemView.findViewById(R.id.news_title);
        }
    }

}
