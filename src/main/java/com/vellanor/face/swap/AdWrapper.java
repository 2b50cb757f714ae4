/*
 * An activity base class that screens extend to load and place ads. It covers AdMob publisher
 * banners and interstitials, Facebook banners, native ads and interstitials, and icon and "more
 * app" ads from the com.advert library. The ad objects (interstitial, fbInterstitialAd, nativeAd,
 * moreapp) and the flags isVisible and isLoadingInterstitial are static, so every activity of
 * every subclass shares them. Failures fall back from one network to another: a failed Facebook
 * banner becomes an AdMob smart banner, a failed native ad becomes an inflated admobview layout
 * holding a banner, and a failed AdMob interstitial shows an already loaded Facebook interstitial.
 * Each listener setter dereferences the static ad object, so it must run after the matching load
 * method.
 */
package com.vellanor.face.swap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advert.icon.IconAd;
import com.advert.moreapp.InterstitialAD;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

public class AdWrapper extends FragmentActivity {
    AdView adView;
    /**
     * Static, so it tracks whichever subclass activity last resumed or paused.
     * AdInterstitialListener only logs it; the decision to show uses isAppOnForeground instead.
     */
    protected static boolean isVisible = false;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }
    /**
     * Builds a new banner with ADMOB_BANNER_ID and the given size, requests an ad, and appends the
     * banner to vg with vg's default layout params. loadFBBanner uses this with SMART_BANNER when
     * its Facebook banner fails.
     */
    public void loadAdmobBanner(ViewGroup vg, AdSize adsize) {
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdUnitId(ADMOB_BANNER_ID);
        adView.setAdSizes(adsize);
        if (adView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            // Start loading the ad.
            adView.loadAd(adRequest);
        }
        vg.addView(adView);
    }

    /**
     * Returns true only if a running process whose name equals the package name has importance
     * IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the banner with id adViewbanner from the current content view instead of creating
     * one. Its unit id comes from the layout. AdSize takes dp, so (320, 200) asks for a 320x200 dp
     * slot.
     */
    public PublisherAdView loadAdmobBanner(int width, int height) {
        AdSize customAdSize = new AdSize(width, height);
        PublisherAdView adView = (PublisherAdView) findViewById(R.id.adViewbanner);
        adView.setAdSizes(customAdSize);
        if (adView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            // Start loading the ad.
            adView.loadAd(adRequest);
        }
        return adView;
    }

    /**
     * Loads a request into a banner already declared in the layout under the given id. Its size
     * and unit id come from the XML. If the id is not found, nothing happens.
     */
    public void loadAdmobBanner(int admobid) {
        PublisherAdView adView = (PublisherAdView) findViewById(admobid);
        if (adView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            // Start loading the ad.
            adView.loadAd(adRequest);
        }
    }

    /**
     * Creates a banner for any unit id, sized width x height in dp, loads it, and adds it to
     * parent with RelativeLayout params that fill the width and wrap the height. The returned view
     * lets the caller pause or destroy it.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent, String adID, int width, int height) {
        PublisherAdView mPublisherAdView = new PublisherAdView(this);
        mPublisherAdView.setAdUnitId(adID);
        AdSize customAdSize = new AdSize(width, height);
        mPublisherAdView.setAdSizes(customAdSize);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mPublisherAdView.loadAd(adRequest);

        parent.addView(mPublisherAdView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return mPublisherAdView;

    }
    /**
     * Same as the overload above, but the banner is not attached, so the caller must add it to a
     * view hierarchy.
     */
    public PublisherAdView loadPublisherAdMobBanner(String adID, AdSize adSize) {
        PublisherAdView mPublisherAdView = new PublisherAdView(this);
        mPublisherAdView.setAdUnitId(adID);
        mPublisherAdView.setAdSizes(adSize);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mPublisherAdView.loadAd(adRequest);

        return mPublisherAdView;
    }
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent, String adID, AdSize adSize) {
        PublisherAdView mPublisherAdView = new PublisherAdView(this);
        mPublisherAdView.setAdUnitId(adID);
        mPublisherAdView.setAdSizes(adSize);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mPublisherAdView.loadAd(adRequest);

        parent.addView(mPublisherAdView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return mPublisherAdView;
    }
    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
    /**
     * Created lazily on the first loadMoreapp call and reused after that by every call from any
     * subclass activity. It keeps the activity that first created it as its context.
     */
    static InterstitialAD moreapp;

    public void loadMoreapp() {

        if (moreapp == null)
            moreapp = new InterstitialAD(this);
        moreapp.load();
    }

    /**
     * The IconAd is handed the ImageView found by id. The instance is not kept.
     */
    public void loadIconad(int imageviewid) {
        new IconAd(this, MOBAD_PUBLISHER_ID, (ImageView) findViewById(imageviewid));
    }
/**
 * Set to true when an AdMob interstitial request starts, and cleared when the ad loads, fails or
 * opens.
 */
protected static  boolean isLoadingInterstitial;
    /**
     * Every call replaces the static interstitial with a new object and request. A listener set on
     * the previous object stays with that object, so call setAdmobInterstitialListener after this.
     */
    public void loadAdmobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        isLoadingInterstitial= true;
    }
    public static com.google.android.gms.ads.InterstitialAd interstitial;
    protected static NativeAd nativeAd;

    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_BANNER_ID";

    public static final String FB_BANNERAD_ID="YOUR_FB_BANNERAD_ID";
    public static final String FB_INTERSTITIAL_ID="YOUR_FB_INTERSTITIAL_ID";
    public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVEAD_ID";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys only the Facebook banner kept in fbAdView by loadFBBanner. Other ad objects are
        // left as they are.
        isDestroyed= true;
        if(fbAdView!=null)
            fbAdView.destroy();
    }

    public static final String MOBILECORE_ID = "YOUR_MOBILECORE_ID";




    /**
     * Attaches AdInterstitialListener to the current interstitial, which is null until
     * loadAdmobInterstitial has run. When AdMob fails to load, a Facebook interstitial that is
     * already loaded is shown, and loading of the next one starts.
     */
    public void setAdmobInterstitialListener(final boolean showAdOnFail) {
        Log.d("test", "setAdmobInterstitialListener()");
        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if(fbInterstitialAd!=null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                    loadFBInterstitialAd();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    /**
     * Same listener setup without the Facebook fallback. Both overrides only call through to
     * AdInterstitialListener.
     */
    public void setAdmobInterstitialListener() {
        Log.d("test", "setAdmobInterstitialListener()");
        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows an AdMob interstitial as soon as it loads, unlike the Facebook path, which opens
     * WaitScreen. Every outcome clears isLoadingInterstitial.
     */
    class AdInterstitialListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d("check", "onAdLoaded show " + isVisible);
            if (!isVisible) {
                Log.d("check", "activity not in foreground");
            }
            boolean foreground = isAppOnForeground(AdWrapper.this);

            Log.d("check", "App in foreground " + foreground);

            // The ad is shown only while the app process is in the foreground. After showing,
            // loadAdmobInterstitial starts the next request on a new object. If the app is in the
            // background, the loaded ad is kept but not shown.
            if (interstitial.isLoaded() && isAppOnForeground(AdWrapper.this)) {
                interstitial.show();
                loadAdmobInterstitial();
            }
            isLoadingInterstitial= false;
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            isLoadingInterstitial= false;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            isLoadingInterstitial= false;
        }
    }

    /**
     * Creates a 50 dp high Facebook banner with FB_BANNERAD_ID, requests an ad, and adds the
     * banner to parent. The return value lets loadFBBanner attach a listener and keep it for
     * onDestroy.
     */
    protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup parent){
        com.facebook.ads.AdView adView= new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Request an ad
        adView.loadAd();
        parent.addView(adView);
        return adView;
    }
    /**
     * Loads a new native ad in its own local object. The static nativeAd changes only on success,
     * so the ad already shown stays in place until a replacement arrives. With reload set, the
     * slot is re-rendered through reloadAdContainer(). Errors are ignored.
     */
    protected void refreshFBNativeAd(final boolean reload){


        NativeAd nativeAd = new NativeAd(this,FB_NATIVEAD_ID);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(ad!=null){
                    AdWrapper.nativeAd = (NativeAd)ad;
                }
                if(reload)
                    reloadAdContainer();

            }

            @Override
            public void onAdClicked(Ad ad) {

                // Each click starts a refresh with reload true, so the slot switches to a fresh ad
                // once one loads.
                refreshFBNativeAd(true);
            }

        });

        nativeAd.loadAd();
    }
    /**
     * The slot that reloadAdContainer() fills and the native error path replaces. A subclass must
     * set it before a native ad loads, because reloadAdContainer() uses it without a null check.
     */
    ViewGroup nativeAdContainer;
    protected boolean fbInterstitialShown;
    protected boolean fbInterstitialStartFailed;
    boolean isDestroyed;
    /**
     * Chooses both the native template height and, on error, the size of the fallback AdMob
     * banner.
     */
    public NativeAdView.Type viewType= NativeAdView.Type.HEIGHT_300;
    public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    int themeColor = Color.RED;
    /**
     * If a loaded ad is already cached in the static nativeAd, for example from another screen, it
     * is rendered at once with no new request. Otherwise a new ad is created and loaded.
     */
    protected void createAndLoadNativeAd() {
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            reloadAdContainer();
        } else {

            // Create the nativeAd
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);

            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(new com.facebook.ads.AdListener() {



                @Override
                public void onAdClicked(Ad arg0) {
                    refreshFBNativeAd(true);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Renders only if the ad that loaded is still the one held in the static
                    // field. A callback from an ad that has since been replaced is ignored.
                    if (nativeAd != null && nativeAd == ad) {
                        reloadAdContainer();
                    }
                }

                @Override
                public void onError(Ad arg0, AdError arg1) {


                    // On error, the native slot, if one is set, is replaced by an AdMob banner.
                    // loadAdmobBanner(int, int) looks up R.id.adViewbanner, so the admobview
                    // layout must contain it.
                    if (nativeAdContainer == null)
                        return;
                    nativeAdContainer.removeAllViews();
                    final View admobBanner = getLayoutInflater().inflate(
                            R.layout.admobview, null);
                    nativeAdContainer.addView(admobBanner);

                    // HEIGHT_300 and HEIGHT_400 map to a 320x200 dp banner. HEIGHT_120, HEIGHT_100
                    // and any other type map to 320x100 dp.
                    switch (viewType) {
                        case HEIGHT_300:
                        case HEIGHT_400:


                            loadAdmobBanner(320, 200);
                            break;

                        case HEIGHT_120:
                        case HEIGHT_100:
                        default:

                            loadAdmobBanner(320, 100);
                            break;
                    }

                }
            });
            // load the ad
            nativeAd.loadAd();
        }
    }

    /**
     * Reads its settings from the fields nativeAdContainer, viewType, adViewAttributes and
     * themeColor. It clears the slot, renders the template, adds a "Sponsored" label aligned to
     * the ad's bottom, then adds an AdChoices view. The layout rules only apply if the container
     * is a RelativeLayout. It does nothing while no loaded ad exists.
     */
    void reloadAdContainer() {
        // Add the Add view to your activity layout

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAdContainer.removeAllViews();
            adViewAttributes.setBackgroundColor(Color.DKGRAY);
            adViewAttributes.setTitleTextColor(Color.WHITE);
            adViewAttributes.setDescriptionTextColor(Color.WHITE);
            adViewAttributes.setButtonBorderColor(Color.RED);
            adViewAttributes.setButtonTextColor(Color.WHITE);
            adViewAttributes.setButtonColor(themeColor);
            View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);
            final AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
            nativeAdContainer.addView(adView);

            // The id 201 must match the ALIGN_BOTTOM anchor used for the label below.
            adView.setId(201);

            Button tv = new Button(this);
            // Density times 2 gives 2 dp in pixels. For example, a density of 3.0 gives 6 px of
            // padding and margin.
            int padding = (int) (getResources().getDisplayMetrics().density*2);
            tv.setPadding(padding, 0, padding, 0);
            tv.setText("Sponsored");
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(Color.GRAY);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setClickable(false);
            tv.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, 201);

            layoutParams1.setMargins(padding,padding,padding,padding);
            tv.setLayoutParams(layoutParams1);
            nativeAdContainer.addView(tv);




            // Added last with no position rules, so in a RelativeLayout it sits at the top-left
            // and is drawn above the ad.
            final AdChoicesView adchoiceView = new AdChoicesView(this, nativeAd, true);
            RelativeLayout.LayoutParams adchoiceparam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adchoiceView.setLayoutParams(adchoiceparam);
            nativeAdContainer.addView(adchoiceView);
            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * A variant that takes the container, attributes and type as arguments instead of fields, and
     * applies the attributes without recoloring them. The ad view is inserted at index 0, so the
     * label added afterwards draws on top of it at the top-left.
     */
    protected void reloadAdContainer(ViewGroup nativeAdContainer, NativeAdViewAttributes adViewAttributes, NativeAdView.Type viewType) {
        // Add the Add view to your activity layout

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAdContainer.removeAllViews();
            View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);

            adView.setId(1010);
            nativeAdContainer.addView(adView, 0);


            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);

            TextView tv = new TextView(this);
            // Density times 3 gives 3 dp of horizontal padding in pixels.
            int padding = (int) (getResources().getDisplayMetrics().density*3);
            tv.setPadding(padding, 0, padding, 0);
            tv.setText("Sponsored");

            tv.setTextColor(Color.GRAY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tv.setLayoutParams(lp);
            nativeAdContainer.addView(tv);
        }
    }


    /**
     * Replaces the static fbInterstitialAd with a new object and starts loading it. Any listener
     * must be attached again with setFBInterstitialListener.
     */
    public void loadFBInterstitialAd() {
        fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
        fbInterstitialAd.loadAd();
    }
    public static InterstitialAd fbInterstitialAd ;
    /**
     * Requires loadFBInterstitialAd to have run first. A dismiss or click starts loading the next
     * ad, and an error sets fbInterstitialStartFailed.
     */
    public void setFBInterstitialListener(){


        fbInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {

                loadFBInterstitialAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                fbInterstitialStartFailed= true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded ad is not shown from here. When the app is in the foreground it opens
                // WaitScreen and records this in fbInterstitialShown.
                if(isAppOnForeground(AdWrapper.this)) {

                    startActivity(new Intent(AdWrapper.this, WaitScreen.class));
                    fbInterstitialShown = true;
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                loadFBInterstitialAd();
            }
        });
    }

    public com.facebook.ads.AdView fbAdView;
    /**
     * Empties the group with the given id and places a Facebook banner in it, keeping the banner
     * in fbAdView for onDestroy. On error the same group is emptied again and filled with an AdMob
     * smart banner.
     */
    void loadFBBanner(int viewGroupID) {
        final ViewGroup vg = (ViewGroup)findViewById(viewGroupID);
        vg.removeAllViews();
        com.facebook.ads.AdView adView= fbAdView = loadFBBannerAd(vg);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                vg.removeAllViews();
                loadAdmobBanner(vg, AdSize.SMART_BANNER);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });


}
}
