/*
 * Shows a native ad in a FrameLayout whose child layout comes from the native_type attribute, with
 * the medium template as default. The constructors that take attributes inflate that layout into
 * this view. onFinishInflate then looks up the child views by id, and setNativeAd registers them
 * with the NativeAdView and fills them from the ad. The one-argument constructor inflates nothing.
 */
package com.mivorio.dev540689.app521846.AdManager.NativeTemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev540689.app521846.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateView extends FrameLayout {

  private TextView primaryView;
  private TextView tertiaryView;
  private TextView secondaryView;
  private ImageView iconView;
  private MediaView mediaView;
  private Button callToActionView;
  private NativeAdView nativeAdView;

  public TemplateView(Context context) {
    super(context);
  }

  public TemplateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);

  }

  public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context,attrs);

  }

  public TemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context,attrs);

  }

  /**
   * Returns true only when the store text is non-empty and the advertiser text is empty.
   */
  private boolean adHasOnlyStore(NativeAd nativeAd) {
    String store = nativeAd.getStore();
    String advertiser = nativeAd.getAdvertiser();
    return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
  }

  /**
   * Needs the views looked up in onFinishInflate. Each asset view is registered and filled before
   * nativeAdView.setNativeAd runs at the end.
   */
  public void setNativeAd(NativeAd nativeAd) {
    String store = nativeAd.getStore();
    String advertiser = nativeAd.getAdvertiser();
    String headline = nativeAd.getHeadline();
    String body = nativeAd.getBody();
    String callToAction = nativeAd.getCallToAction();
    NativeAd.Image icon = nativeAd.getIcon();


    nativeAdView.setCallToActionView(callToActionView);
    nativeAdView.setHeadlineView(primaryView);
    nativeAdView.setMediaView(mediaView);
    nativeAdView.setIconView(iconView);

    // When the ad has no media content, the media view is left unchanged.
    if (nativeAd.getMediaContent() != null) {
      mediaView.setMediaContent(nativeAd.getMediaContent());
    }

    // The secondary line shows the store only if there is no advertiser. An advertiser takes
    // priority even when a store is present. With neither value, the line stays visible with empty
    // text.
    secondaryView.setVisibility(View.VISIBLE);
    if (adHasOnlyStore(nativeAd)) {
      nativeAdView.setStoreView(secondaryView);
    } else if (!TextUtils.isEmpty(advertiser)) {
      nativeAdView.setAdvertiserView(secondaryView);
      store = advertiser;
    } else {
      store = "";
    }

    primaryView.setText(headline);
    callToActionView.setText(callToAction);
    secondaryView.setText(store);

    if (icon != null) {
      iconView.setVisibility(View.VISIBLE);
      iconView.setImageDrawable(icon.getDrawable());
    }
    else {
      iconView.setVisibility(View.GONE);
    }

    // Layouts without a body id leave tertiaryView null, and the body text is then skipped.
    if (tertiaryView != null) {
      tertiaryView.setText(body);
      nativeAdView.setBodyView(tertiaryView);
    }

    nativeAdView.setNativeAd(nativeAd);
  }

  /**
   * Reads the layout resource id from the native_type attribute. The TypedArray is recycled in
   * finally so it is released even if reading fails. The layout is then inflated with this view as
   * its parent.
   */
  private void initView(Context context, AttributeSet attrs) {
    TypedArray attributes =
              context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);

    int templateType;
    try {
      templateType = attributes.getResourceId(R.styleable.TemplateView_native_type, R.layout.gnt_admob_medium_template_view);
    } finally {
      attributes.recycle();
    }

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(templateType, this);

  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    nativeAdView = findViewById(R.id.native_ad_view);
    primaryView = findViewById(R.id.primary);
    secondaryView = findViewById(R.id.secondary);
    tertiaryView = findViewById(R.id.body);
    callToActionView = findViewById(R.id.cta);
    iconView = findViewById(R.id.icon);
    mediaView = findViewById(R.id.media_view);

    // Clipping to the outline makes the icon and media follow the shape of their background.
    iconView.setClipToOutline(true);
    mediaView.setClipToOutline(true);
  }
}
