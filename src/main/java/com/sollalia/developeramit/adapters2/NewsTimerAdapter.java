/*
 * Shows News items as layout_default rows and sends a row tap to NewsDetailsActivity, possibly
 * after a Facebook interstitial chosen by SharedPrefManager's showAd(). It also holds a
 * CountDownTimer and SeekBar passed in by the caller: the first tap on any row cancels that timer,
 * hides the SeekBar and resets its progress, and later taps skip this step because the field is
 * then null. Garbage collection is requested on every fifth bind and on each tap. No typeface is
 * set here.
 */
package com.sollalia.developeramit.adapters2;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class NewsTimerAdapter extends RecyclerView.Adapter<NewsTimerAdapter.NewsTimerViewHolder> {
    private Context context;
    private List<News> news;

    /**
     * Shared by all rows; it is set to null after the first cancel, which drops only the adapter's
     * reference, while the caller's variable still points to the cancelled timer.
     */
    private CountDownTimer timer;
    /**
     * Hidden and reset together with the timer cancel, and touched only while timer is non-null.
     */
    private SeekBar seekBar;

    public NewsTimerAdapter(Context context, List<News> news, CountDownTimer timer, SeekBar seekBar) {
        this.context = context;
        this.news = news;
        this.timer = timer;
        this.seekBar = seekBar;
    }

    @Override
    public NewsTimerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_default, parent, false);
        return new NewsTimerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NewsTimerViewHolder holder, int position) {
        final News item=news.get(position);

        // Runs for positions 0, 5, 10 and so on; System.gc() only asks the runtime to collect, and
        // the runtime may ignore it.
        if(position%5==0){
            System.gc();
        }

        // Glide ties the load to the image view, so a recycled row's old request gives way to this
        // item's image.
        Glide.with(holder.newsImage.getContext()).load(item.getImageUrl()).into(holder.newsImage);
        holder.sourceText.setText(item.getCreatedAt());
        holder.titleText.setText(item.getNewsTitle());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //cancel timer
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                    // seekBar must be non-null whenever a non-null timer was passed in, since it
                    // is used here without a check.
                    seekBar.setVisibility(View.GONE);
                    seekBar.setProgress(0);
                }

                System.gc();

                // The ad decision comes after the timer is stopped, so both branches start with
                // the timer already cancelled.
                boolean showAd= SharedPrefManager.getInstance(context).showAd();

                if(!showAd) {
                    SharedPrefManager.getInstance(context).updateCount();
                    // The extras copy the item's fields; the dismiss and error callbacks below
                    // build the same Intent.
                    context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                            .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                            .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                }else {
                    // One InterstitialAd per tap, with its id taken from the manager's stored ad
                    // unit.
                    InterstitialAd interstitialAd = new InterstitialAd(context,
                            SharedPrefManager.getInstance(context).getAdUnit().getFbInterstitialAd());

                    // Create listeners for the Interstitial Ad
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The ad is destroyed first, and the article opens once the user has
                            // closed the ad.
                            interstitialAd.destroy();
                            // Interstitial dismissed callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // An ad failure still leads to the article, so a tap that cancelled
                            // the timer always ends on the detail screen.
                            interstitialAd.destroy();
                            // Ad error callback
                            context.startActivity(new Intent(context, NewsDetailsActivity.class).putExtra("IMAGE_URL",item.getImageUrl()).putExtra("CATEGORY",item.getNewsCategory())
                                    .putExtra("TITLE",item.getNewsTitle()).putExtra("DATE_OF_PUB",item.getCreatedAt()).putExtra("DESCRIPTION",item.getNewsDescription())
                                    .putExtra("ARTICLE_URL",item.getFullArticleUrl()));
                        }

                        // The ad is shown only from this callback, after loading has finished.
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
                    // Runs right after loadAd() is requested, before the ad shows or fails.
                    SharedPrefManager.getInstance(context).clear();
                    SharedPrefManager.getInstance(context).updateCount();
                }

            }
        });

    }

    static class NewsTimerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RoundedImageView newsImage;
        TextView sourceText, titleText;

        NewsTimerViewHolder(View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.layout);
            newsImage = itemView.findViewById(R.id.news_image);
            sourceText = itemView.findViewById(R.id.news_source);
            titleText = itemView.findViewById(R.id.news_title);
        }
    }
}
