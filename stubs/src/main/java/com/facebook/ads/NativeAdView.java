// Stand-in for the Facebook Audience Network SDK (not served here): renders a native ad into a simple view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }

        public int getHeight() {
            return heightDp;
        }
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        NativeAdLayout layout = new NativeAdLayout(context);
        int height = (int) (type.getHeight() * context.getResources().getDisplayMetrics().density);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView title = new TextView(context);
        title.setText(nativeAd.getAdvertiserName());
        layout.addView(title);
        return layout;
    }
}
