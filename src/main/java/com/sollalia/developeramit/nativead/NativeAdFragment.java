/*
 * Shows one native ad inside this fragment's view. onCreateView inflates the layout, builds a
 * NativeAd from the ad unit id kept in SharedPrefManager, attaches a listener and starts the load.
 * When the load callback fires for the ad this fragment still holds, renderNativeAd inflates the
 * ad row into native_ad_container, fills its texts and AdChoices icon, and registers the views for
 * clicks. The nativeAd field is shared between the listener and the view lifecycle: onDestroyView
 * clears it, so a callback that arrives later finds null and returns.
 */
package com.sollalia.developeramit.nativead;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.storage.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

public class NativeAdFragment extends Fragment {

    /**
     * Kept so renderNativeAd, which runs later from the load callback, can find the ad containers
     * in the view built by onCreateView.
     */
    private View rootView;
    /**
     * Set in onCreateView and cleared in onDestroyView; the listener compares incoming ads against
     * it.
     */
    private NativeAd nativeAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_native_ad, container, false);

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(requireActivity(), SharedPrefManager.getInstance(requireActivity()).getAdUnit().getFbNativeAd());

        // The SDK reports load results only through this listener, and only onAdLoaded acts on
        // them.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Any exception thrown while rendering is dropped here, so it never reaches the
                // SDK's callback thread; the container then stays without an ad.
                try {
                    // A null field means the view was destroyed after loadAd was called; the
                    // identity check drops callbacks for any ad object other than the one this
                    // fragment made.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    renderNativeAd(nativeAd);
                } catch (Exception ignored) { }
            }

            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        };

        // The listener must be set before loadAd so the load callbacks reach it.
        nativeAd.setAdListener(nativeAdListener);

        // load the ad
        nativeAd.loadAd();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The ad made for this view goes with it; a new view loads a new one.
        nativeAd.destroy();
        nativeAd = null;
        super.onDestroyView();
    }

    private void renderNativeAd(NativeAd nativeAd) {

        // Drops any earlier view registration for this ad before registerViewForInteraction binds
        // the newly inflated layout.
        nativeAd.unregisterView();

        // Find the NativeAdLayout
        NativeAdLayout nativeAdLayout = rootView.findViewById(R.id.native_ad_container);

        // Inflated with attachToRoot false so the layout params come from the parent, then added
        // to it explicitly on the next line.
        LinearLayout adViewLayout = (LinearLayout) LayoutInflater.from(requireActivity())
                .inflate(R.layout.native_ad_layout_1, nativeAdLayout, false);
        nativeAdLayout.addView(adViewLayout);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = rootView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(requireActivity(), nativeAd, nativeAdLayout);
        // Clearing first means a repeated render still leaves just one AdChoices icon at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adViewLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adViewLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adViewLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adViewLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adViewLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adViewLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adViewLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift; the
        // text is still set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the title, CTA button, body, media and icon to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        // The whole ad row is registered along with the media and icon views; only the views in
        // clickableViews respond to taps.
        nativeAd.registerViewForInteraction(
                adViewLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
