package com.sollalia.developeramit.adapters.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.sollalia.developeramit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a content adapter and inserts one native ad after every interval content items. Positions
 * seen by RecyclerView are mapped back to content positions before being forwarded.
 */
public class FacebookAdAdapter extends WrapperAdapter {

    private final AdConfig config;

    /**
     * Only the Builder can create it. The interval is checked before the span lookup is installed.
     */
    private FacebookAdAdapter(AdConfig config) {
        super(config.adapter);
        this.config = config;
        validateAdInterval();
        setupSpanSizeLookup();
    }

    /**
     * Does nothing unless a GridLayoutManager is configured.
     */
    private void setupSpanSizeLookup() {
        final GridLayoutManager layoutManager = config.layoutManager;
        if (layoutManager == null) {
            return;
        }
        // The previous lookup is captured before being replaced, so ad positions still defer to
        // it. Every other position takes 3 spans.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        config.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isAdPosition(position)) {
                    return spanSizeLookup.getSpanSize(position);
                }
                return 3;
            }
        });
    }

    /**
     * With a grid, the interval must be a multiple of the column count, or construction throws.
     * For example, with 3 columns an interval of 9 passes and 10 throws.
     */
    private void validateAdInterval() {
        final GridLayoutManager layoutManager = config.layoutManager;
        if (layoutManager != null) {
            final int columns = layoutManager.getSpanCount();
            if (config.interval % columns != 0) {
                throw new IllegalArgumentException(
                        String.format(
                                "The adItemInterval (%d) is not divisible by number of columns in GridLayoutManager (%d)",
                                config.interval,
                                columns));
            }
        }
    }

    /**
     * Subtracts the ads placed before this slot. With interval 10, slots 0–9 map to items 0–9,
     * slot 10 is an ad, and slot 11 maps to item 10.
     */
    private int getOriginalPosition(int position) {
        return position - (position + 1) / (config.interval + 1);
    }

    /**
     * Every (interval + 1)th slot is an ad. With interval 10 that gives slots 10, 21 and 32.
     */
    private boolean isAdPosition(int position) {
        return ((position + 1) % (config.interval + 1)) == 0;
    }

    /**
     * Creates an ad view holder. Override this method if you want to provide your own ad view layout.
     *
     * @param parent the parent for the ad view holder.
     * @return a new ad view holder.
     */
    public RecyclerView.ViewHolder createAdViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View outerAdContainer = inflater.inflate(config.layoutResId, parent, false);
        final ViewGroup adContainer =
                outerAdContainer.findViewById(config.containerId);
        adContainer.addView(inflater.inflate(
                R.layout.item_facebook_native_ad, parent, false));
        return new AdViewHolder(outerAdContainer);
    }

    /**
     * Adds one ad per full group of interval items. With interval 10, 25 items give 27 slots and 9
     * items give 9. An interval of 0 throws ArithmeticException here.
     */
    @Override
    public int getItemCount() {
        final int sourceCount = super.getItemCount();
        // A source item and each group of [interval] will have one ad after it.
        return sourceCount + sourceCount / config.interval;
    }

    @Override
    public int getItemViewType(int position) {
        // 900 marks ad rows. The wrapped adapter must not use 900 as a view type, or its rows
        // would be built and bound as ads.
        return isAdPosition(position) ? 900 : super.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 900) {
            bindAdViewHolder(viewHolder);
        } else {
            super.onBindViewHolder(viewHolder, getOriginalPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 900) {
            return createAdViewHolder(viewGroup);
        } else {
            return super.onCreateViewHolder(viewGroup, type);
        }
    }

    /**
     * Binds an ad view holder.
     * Override this method along with {@link #createAdViewHolder} if you want to provide
     * your own ad view layout.
     *
     * @param viewHolder the view holder to bind as an ad. It must have been created from
     *                   the <code>RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent)</code>
     *                   method.
     */
    public void bindAdViewHolder(RecyclerView.ViewHolder viewHolder) {
        final AdViewHolder adHolder = (AdViewHolder) viewHolder;

        // create() sets alwaysShow to true, so by default every bind loads a new ad, even for a
        // recycled holder.
        if (!config.alwaysShow && adHolder.adLoaded) {
            return;
        }

        // A rebound holder lets go of its earlier ad, which then can neither keep the holder nor
        // fill it over the new one.
        if (adHolder.nativeAd != null) {
            adHolder.nativeAd.unregisterView();
            adHolder.nativeAd.destroy();
        }

        // Called before each NativeAd is created, on every ad bind.
        AudienceNetworkAds.initialize(adHolder.getContext());
        final NativeAd nativeAd = new NativeAd(adHolder.getContext(), config.placementId);
        adHolder.nativeAd = nativeAd;
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops any earlier interaction registration before the views are registered again
                // below.
                nativeAd.unregisterView();

                // Ignore callbacks for any ad other than the holder's current one
                if (ad != adHolder.nativeAd) {
                    return;
                }
                adHolder.adUnit.setVisibility(View.VISIBLE);
                adHolder.adContainer.setVisibility(View.VISIBLE);

                adHolder.titleView.setText(nativeAd.getAdvertiserName());
                adHolder.bodyView.setText(nativeAd.getAdBodyText());
                adHolder.socialContextView.setText(nativeAd.getAdSocialContext());
                adHolder.callToActionButton.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                adHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
                adHolder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                final AdOptionsView adOptionsView = new AdOptionsView(adHolder.getContext(), nativeAd, adHolder.adContainer);
                // Cleared first so a rebound holder does not stack several AdOptionsViews.
                adHolder.choicesContainer.removeAllViews();
                adHolder.choicesContainer.addView(adOptionsView, 0);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.titleView);
                clickableViews.add(adHolder.callToActionButton);
                clickableViews.add(adHolder.bodyView);
                clickableViews.add(adHolder.mediaView);
                clickableViews.add(adHolder.iconView);
                nativeAd.registerViewForInteraction(adHolder.adContainer, adHolder.mediaView, adHolder.iconView, clickableViews);

                // Set only on success, so a holder whose load failed will try again on its next
                // bind.
                adHolder.adLoaded = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (ad != adHolder.nativeAd) {
                    return;
                }
                // Only the ad contents are hidden. The slot still counts in getItemCount.
                adHolder.adContainer.setVisibility(View.GONE);
                adHolder.adUnit.setVisibility(View.GONE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Holds the native ad views, the ad last bound to them and whether an ad has loaded into them.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {


        NativeAd nativeAd;
        boolean adLoaded;
        private NativeAdLayout adContainer;
        LinearLayout choicesContainer;
        AdIconView iconView;
        TextView titleView;
        MediaView mediaView;
        TextView socialContextView;
        TextView bodyView;
        TextView sponsoredLabel;
        Button callToActionButton;
        LinearLayout adUnit;

        AdViewHolder(final View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.native_ad_container);
            adLoaded = false;
            choicesContainer = itemView.findViewById(R.id.ad_choices_container);
            iconView = itemView.findViewById(R.id.native_ad_icon);
            titleView = itemView.findViewById(R.id.native_ad_title);
            mediaView = itemView.findViewById(R.id.native_ad_media);
            socialContextView = itemView.findViewById(R.id.native_ad_social_context);
            bodyView = itemView.findViewById(R.id.native_ad_body);
            sponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            callToActionButton = itemView.findViewById(R.id.native_ad_call_to_action);
            adUnit = itemView.findViewById(R.id.ad_unit);

        }

        /**
         * The context comes from the ad container view.
         */
        public Context getContext() {
            return adContainer.getContext();
        }
    }

    /**
     * Builder class to help declare and initialize {@link FacebookAdAdapter}.
     */
    public static class Builder {
        private final AdConfig config;

        private Builder(final AdConfig config) {
            this.config = config;
        }

        /**
         * Creates a new instance of {@link Builder}.
         *
         * @param placementId placement id of the native ad
         * @param adapter data set adapter to wrap
         * @return new instance of {@link Builder}
         */
        public static Builder create(final String placementId, final RecyclerView.Adapter adapter) {
            // create() fills in the defaults below. Only the interval can be changed afterwards.
            AdConfig config = new AdConfig();

            config.placementId = placementId;
            config.adapter = adapter;
            config.interval = 10; // default ad interval is 10
            config.layoutResId = R.layout.item_facebook_native_ad_outline;
            config.containerId = R.id.native_ad_container;
            config.alwaysShow = true;

            return new Builder(config);
        }

        /**
         * Sets the interval of items between ads. This parameter defaults to 10.
         *
         * @param interval the number of normal items to place between ad items
         * @return this builder instance
         */
        public Builder setInterval(final int interval) {
            // Not checked here. The value must be at least 1, because getItemCount divides by it.
            config.interval = interval;
            return this;
        }

        /**
         * Builds a new instance of {@link FacebookAdAdapter} based on the values
         * set for this builder.
         *
         * @return new instance of {@link FacebookAdAdapter}
         */
        public FacebookAdAdapter build() {
            return new FacebookAdAdapter(config);
        }

    }

    /**
     * build() passes this same object to the adapter. Setter calls made after build() therefore
     * change the built adapter.
     */
    private static class AdConfig {
        String placementId;
        RecyclerView.Adapter adapter;
        int interval;

        // Set to default values by the builder
        int layoutResId;
        int containerId;
        boolean alwaysShow;
        GridLayoutManager layoutManager;
    }
}
