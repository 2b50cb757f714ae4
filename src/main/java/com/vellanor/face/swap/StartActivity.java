/*
 * Home screen: it wires the help, start and rate buttons, spins the rate button without end and
 * starts several ad loads whose callbacks fill placeholder views once content arrives. The rate
 * button and the dialog's rate button both send an ACTION_VIEW market intent and write the "rated"
 * boolean to the private "rate" preferences. onBackPressed reads that flag to choose between
 * finishing and showing the dialog built in onCreateDialog. The icon group rows stay hidden until
 * their loader reports success.
 */
package com.vellanor.face.swap;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advert.icon.IconAd;
import com.advert.icongroup.IconGroup;
import com.advert.icongroup.IconGroupManager;
import com.advert.icongroup.IconView;
import com.advert.icongroup.IconViewGroup;
import com.advert.moreapp.AdvertView;
import com.advert.smartbanner.SmartBanner;
import com.advert.smartbanner.SmartBannerInfo;

public class StartActivity extends AdWrapper implements View.OnClickListener {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		ImageButton help = (ImageButton) findViewById(R.id.help_btn);
		ImageButton start = (ImageButton) findViewById(R.id.start_btn);
		help.setOnClickListener(this);
		start.setOnClickListener(this);
		
		//Animate the Rate Button on Home Screen
		ImageButton Rate = (ImageButton) findViewById(R.id.rate_btn);
		Rate.setOnClickListener(this);

		// A pivot at 0.5 of the view's own width and height turns the button around its centre;
		// with linear interpolation and INFINITE repeats it makes one full turn every 1500 ms at a
		// constant speed.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1500);

		Rate.startAnimation(anim);
		
		new IconAd(this, "ip",(ImageView)findViewById(R.id.imageView1) );
		// The interstitial and banner loaders are inherited from AdWrapper, and the banner goes
		// into the view with id applovin.
		loadFBInterstitialAd();
		setFBInterstitialListener();
		loadAdmobInterstitial();
		loadFBBanner(R.id.applovin);

		
		//----------------------SmartBanner---------------------------
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.adContainer);
		// The banner view is only created in onLoaded, so the adContainer layout stays empty until
		// a load succeeds and after an error.
		final SmartBanner smartBanner = new SmartBanner(StartActivity.this);

		Log.e("check", "smartBanner Loading");
		smartBanner.setListener(new SmartBanner.AdListener() {

			@Override
			public void onLoaded() {
				Log.e("advert",
						"smartBanner " + SmartBanner.getSmartBannerInfoList().size());
				// The size of the first entry in the static info list sets the size of the
				// AdvertView before it is added to rl and bound to that same entry.
				int width = SmartBanner.getSmartBannerInfoList().get(0)
						.getFeatureInfo().width;
				int height = SmartBanner.getSmartBannerInfoList().get(0)
						.getFeatureInfo().height;
				Log.e("advert", "smartBanner " + SmartBanner.getSmartBannerInfoList().size() +" W,H  "+ width+" , "+ height );
				AdvertView advertView = new AdvertView(StartActivity.this,	width, height); 
				rl.addView(advertView);
				smartBanner.setSmartBannerFeature(advertView,
						SmartBanner.getSmartBannerInfoList().get(0));
				// 广告加载成功回调
			}

			@Override
			public void onError() {
				Log.e("check", "onError");
				// 广告加载失败回调
			}
		});

		smartBanner.load(); // 加载广告
		//Iconviewgroup----------------------------------------------------------
		final IconGroup ic = IconGroup.getInstance(StartActivity.this);
		final IconGroupManager igm = new IconGroupManager();
		final ViewGroup vg = (ViewGroup) findViewById(R.id.advert_icongroup);
		// Each child must be a ViewGroup that holds an IconView and a name TextView; a child of
		// any other type throws ClassCastException at the cast.
		for (int i = 0; i < vg.getChildCount(); i++) {
			Log.d("advert", "IconGroup Child " + i);
			final ViewGroup temp = (ViewGroup) vg.getChildAt(i);
			IconView icon = (IconView) temp.findViewById(R.id.icongroup_iconview);
			TextView name = (TextView) temp.findViewById(R.id.icongroup_name);
			IconViewGroup icongroup = new IconViewGroup(icon, name);
			igm.addIconGroup(icongroup);
		}
		// The container stays hidden until onLoaded fills its slots, so a failed load shows
		// nothing.
		vg.setVisibility(View.GONE);
		ic.setListener(new IconGroup.AdListener() {

			@Override
			public void onLoaded() {
				Log.d("advert", "icongrooup onLoaded");
				// The icon info is handed to the registered slots before inflate, and only then is
				// the container made visible.
				igm.loadAdInfo(IconGroup.getAdInfoList());
				igm.inflate();
				vg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {

			}

		});
		ic.load(); // 加载图标墙

	}
	
	

	@Override
	public void onClick(View v) {

        switch (v.getId()) {
        
		case R.id.help_btn:

				Intent intent = new Intent( this, HelpPagerActivity.class );
				startActivity( intent );

			break;
		case R.id.start_btn:
			
				Intent intent1 = new Intent( this, ImageChooser.class );
				startActivity( intent1 );
			
			break;
		case R.id.rate_btn:
            	// getPackageName puts this app's own package in the URI, so the store opens this
            	// app's page; if no app handles it, the exception is only logged.
            	final Uri marketUri = Uri.parse( String.format( "market://details?id=%s", getPackageName() ) );
    			final Intent marketIntent = new Intent( Intent.ACTION_VIEW ).setData( marketUri );
    			try {
    				startActivity( marketIntent );
    			} catch (ActivityNotFoundException e) {
    				e.printStackTrace();
    			}
    			
				// The "rated" flag is written as soon as the store is asked for, whether or not it
				// opens or the user rates; commit writes it synchronously.
				SharedPreferences sharedPref = getSharedPreferences("rate", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("rated", true);
				editor.commit();
				
			
			break;

		default:
			break;
		}
	}
	

	// Back asks for a rating until the app is rated, then leaves at once.
	@Override
	public void onBackPressed() {
		// The flag defaults to false, so the dialog appears until one of the rate buttons has been
		// clicked.
		if (getSharedPreferences("rate", MODE_PRIVATE).getBoolean("rated", false))
			finish();
		else
			showDialog(CUSTOM_DIALOG_ID);
	}

	/**
	 * A single id shared by showDialog, onCreateDialog and dismissDialog.
	 */
	static final int CUSTOM_DIALOG_ID = 0;

	@Override
	protected Dialog onCreateDialog( int id ) {
		// Any id other than CUSTOM_DIALOG_ID returns null.
		Dialog dialog = null;
        switch (id) {
        case CUSTOM_DIALOG_ID:
            
        	dialog = new Dialog( this );
			dialog.setContentView( R.layout.ratelayout );
			dialog.setTitle( "Select Font Style" );
			// A cancelable dialog closes on Back or an outside touch without finishing the
			// activity; only Later finishes it.
			dialog.setCancelable( true );
        
            dialog.setCanceledOnTouchOutside( true );
            dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            
            dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
			ImageButton rate = (ImageButton) dialog.findViewById( R.id.ratethisapp );
            ImageButton Later = (ImageButton) dialog.findViewById( R.id.laterbtn );
			
			// Opens the store page and writes the "rated" flag, as the home screen's rate button does.
			rate.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					final Uri marketUri = Uri.parse( String.format( "market://details?id=%s", getPackageName() ) );
					final Intent marketIntent = new Intent( Intent.ACTION_VIEW ).setData( marketUri );
					try {
						startActivity( marketIntent );
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// The dialog is not dismissed here; once it is closed, Back finishes at once
					// because the flag is now set.
					getSharedPreferences("rate", MODE_PRIVATE).edit().putBoolean("rated", true).commit();

				}
			});
			Later.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					// Later writes no flag, so the next Back on a later visit asks again.
					dismissDialog( CUSTOM_DIALOG_ID );
					finish();
				}
			});

			

        }
        return dialog;
    }
	
}
