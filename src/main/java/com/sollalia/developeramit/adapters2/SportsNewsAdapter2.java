/*
 * Turns a list of News items into rows from layout_sports. The image is fetched with Glide, the
 * created-at value and title are shown, and the pop_med font from assets is set on both TextViews
 * only when the saved language is exactly "en". Tapping a row checks SharedPrefManager.showAd().
 * If it is true, an interstitial ad is loaded and NewsDetailsActivity starts after the ad closes
 * or fails; otherwise the activity starts straight away. updateCount() runs in both branches, and
 * the same six extras go with each launch.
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

public class SportsNewsAdapter2 extends RecyclerView.Adapter<SportsNewsAdapter2.SportsViewHolder> {

    private Context context;
    /**
     * This is a reference to the caller's list: a null list would fail in getItemCount, and an
     * empty one shows no rows.
     */
    private List<News> newsList;

    public SportsNewsAdapter2(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(SportsViewHolder holder, int position) {
        final News news = newsList.get(position);
        // Worked case: a stored "en" leaves this true and the font is set, while "de" or "EN"
        // makes it false, so no typeface call is made and the TextViews keep their current one.
        boolean isEnglishFontCompatible = true;
        // This is read on each bind. A missing key counts as "en", so the bundled font is applied
        // by default.
        String languageCode = this.context.getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("MY_LANGUAGE", "en");
        if(!languageCode.equals("en")){
            isEnglishFontCompatible = false;
        }
        if(isEnglishFontCompatible){
            Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/pop_med.ttf");
            holder.sourceText.setTypeface(typeface);
            holder.titleText.setTypeface(typeface);
        }
        // The request follows the lifecycle of the view's context, and a new load into this
        // ImageView replaces the one from its previous item.
        com.bumptech.glide.Glide.with(holder.newsImage.getContext()).load(news.getImageUrl()).into(holder.newsImage);
        holder.sourceText.setText(news.getCreatedAt());
        holder.titleText.setText(news.getNewsTitle());
        // A fresh listener on each bind captures this row's current news item.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if((SharedPrefManager.getInstance(SportsNewsAdapter2.this.context).showAd())) {

                    // The interstitial is tied to this adapter's context and to the placement id
                    // stored in SharedPrefManager's ad unit.
                    final InterstitialAd interstitialAd = new InterstitialAd(SportsNewsAdapter2.this.context, SharedPrefManager.getInstance(SportsNewsAdapter2.this.context).getAdUnit().getFbInterstitialAd());
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) { }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The ad is destroyed and then the article opens; this callback and
                            // onError are the only ones that navigate, so the details screen
                            // follows the ad.
                            interstitialAd.destroy();
                            SportsNewsAdapter2.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
                                    .putExtra("IMAGE_URL", news.getImageUrl())
                                    .putExtra("CATEGORY", news.getNewsCategory())
                                    .putExtra("TITLE", news.getNewsTitle())
                                    .putExtra("DATE_OF_PUB", news.getCreatedAt())
                                    .putExtra("DESCRIPTION", news.getNewsDescription())
                                    .putExtra("ARTICLE_URL", news.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // On error the ad is released and the article is opened with the same
                            // extras, so the tap still reaches its destination.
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
                            // This shows the ad the moment it finishes loading, which is after
                            // onClick has already returned.
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) { }

                        @Override
                        public void onLoggingImpression(Ad ad) { }
                    });
                    // The request is asynchronous, so clear() and then updateCount() execute at
                    // once, without waiting for the callbacks above.
                    interstitialAd.loadAd();
                    SharedPrefManager.getInstance(SportsNewsAdapter2.this.context).clear();
                    SharedPrefManager.getInstance(SportsNewsAdapter2.this.context).updateCount();
                }
                else{
                    // With no ad due, the count is updated and the article is launched directly.
                    SharedPrefManager.getInstance(SportsNewsAdapter2.this.context).updateCount();
                    SportsNewsAdapter2.this.context.startActivity(new Intent(context, NewsDetailsActivity.class)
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
    public SportsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_sports, viewGroup, false);
        return new SportsViewHolder(view);
    }

    /**
     * Caches the four views by id once per holder, so each id must exist in layout_sports with a
     * matching view class.
     */
    static class SportsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        RoundedImageView newsImage;
        TextView sourceText;
        TextView titleText;

        SportsViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.layout);
            this.newsImage = itemView.findViewById(R.id.news_image);
            this.sourceText = itemView.findViewById(R.id.news_source);
            this.titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
