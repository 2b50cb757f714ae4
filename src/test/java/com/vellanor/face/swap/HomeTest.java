/*
 * Checks the home screen, image chooser, help screens, rate prompt and ad fallbacks under
 * Robolectric. Before each test, StartActivity is started and the main looper drained so that
 * posted work, such as ad callbacks, has already run. Helpers read the class of the next started
 * activity, the resource behind a view's picture, and the store intent plus saved "rated" flag
 * that both rating paths must leave. Two shadows, each declared only by the test that needs it,
 * replace face-free platform pieces: the media scanner here, none otherwise.
 */
package com.vellanor.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Jobs started from the home screen, the help dialogs and the ad helpers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	StartActivity home;

	@Before
	public void start() {
		home = Robolectric.setupActivity(StartActivity.class);
		// Runs everything posted to the main thread during setup before any assertion.
		ShadowLooper.idleMainLooper();
	}

	static String started(Activity activity) {
		// getNextStartedActivity returns null when nothing was started, so this helper is called
		// only after a start is expected.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static int resId(View view) {
		// An ImageView is judged by its drawable and any other view by its background; Robolectric
		// records the resource each drawable was created from.
		return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
				.getCreatedFromResId();
	}

	void assertStoreAskedAndRated() {
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.vellanor.face.swap", store.getDataString());
		// The flag is stored in the "rate" preferences, so it outlasts this activity;
		// backShowsRateDialogUntilRated relies on that.
		assertTrue(home.getSharedPreferences("rate", Activity.MODE_PRIVATE).getBoolean("rated", false));
	}

	@Test
	public void homeShowsButtonsAndFallsBackToAdmobBanner() {
		assertTrue(home.findViewById(R.id.help_btn).isShown());
		assertTrue(home.findViewById(R.id.start_btn).isShown());
		// The rate button's animation repeats without end.
		Animation spin = home.findViewById(R.id.rate_btn).getAnimation();
		assertEquals(Animation.INFINITE, spin.getRepeatCount());
		ViewGroup banner = home.findViewById(R.id.applovin);
		assertEquals(1, banner.getChildCount());
		// The container with id applovin ends up holding one PublisherAdView, and the advert icon
		// group is hidden.
		assertTrue(banner.getChildAt(0) instanceof PublisherAdView);
		assertEquals(View.GONE, home.findViewById(R.id.advert_icongroup).getVisibility());
	}

	@Test
	public void helpPagesThroughBothPictures() {
		home.findViewById(R.id.help_btn).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		// The intent the help button started is fed straight into the pager activity.
		Activity pager = Robolectric.buildActivity(HelpPagerActivity.class, help).setup().get();
		// setContentView(pager) makes the pager the first child of android.R.id.content.
		ViewPager pages = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		// Lets the pager lay out and create its pages before they are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(2, pages.getAdapter().getCount());
		pages.setCurrentItem(1);
		assertEquals(1, pages.getCurrentItem());
		// Both pages exist as children, in the order they were created, each showing its own help
		// picture.
		assertEquals(R.drawable.help_info_1, resId(pages.getChildAt(0)));
		assertEquals(R.drawable.help_info_2, resId(pages.getChildAt(1)));
	}

	@Test
	public void startOpensImageChooser() {
		home.findViewById(R.id.start_btn).performClick();
		assertEquals(ImageChooser.class.getName(), started(home));
	}

	@Test
	public void galleryPickOpensEditorAndCancelOpensNothing() {
		ImageChooser chooser = Robolectric.setupActivity(ImageChooser.class);
		chooser.findViewById(R.id.imagegallery).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Neither a cancelled pick nor an OK result without data starts the editor.
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent editor = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		// The editor receives the picked URI as its string extra "URI".
		assertEquals(photo.toString(), editor.getStringExtra("URI"));
	}

	/** The device's media scanner is absent here: a scanned file keeps its file URI. */
	@Implements(MediaStore.class)
	public static class ShadowMediaScanner {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	@Test
	@Config(shadows = ShadowMediaScanner.class)
	public void cameraPhotoOpensEditor() {
		ImageChooser chooser = Robolectric.setupActivity(ImageChooser.class);
		chooser.findViewById(R.id.imagecamera).performClick();
		Intent capture = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write into the hidden .temp folder on external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".temp").getPath(),
				new File(output.getPath()).getParent());
		// The capture result carries no data; the chooser opens the editor with the output URI it
		// handed to the camera.
		shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(output.toString(), shadowOf(chooser).getNextStartedActivity().getStringExtra("URI"));
	}

	@Test
	public void rateAsksForStorePageAndStoresRated() {
		home.findViewById(R.id.rate_btn).performClick();
		assertStoreAskedAndRated();
	}

	@Test
	public void backShowsRateDialogUntilRated() {
		// Back shows the rate dialog instead of closing the screen.
		home.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.ratethisapp).performClick();
		assertStoreAskedAndRated();
		// Rating alone leaves home open; the later button then dismisses the dialog and finishes
		// the activity.
		assertFalse(home.isFinishing());
		rate.findViewById(R.id.laterbtn).performClick();
		assertFalse(rate.isShowing());
		assertTrue(home.isFinishing());

		// A new home screen reads the stored flag, so back finishes it at once and the latest
		// dialog is still the earlier one.
		StartActivity again = Robolectric.setupActivity(StartActivity.class);
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(rate, ShadowDialog.getLatestDialog());
	}

	@Test
	public void helpDialogsShowTheirPictureAndCloseTheScreen() {
		HelpScreen first = Robolectric.buildActivity(HelpScreen.class,
				new Intent().putExtra("option", HelpScreen.HELP_SCREEN_FIRST)).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.help_info_1, resId(dialog.findViewById(R.id.parent)));
		// The cancel button finishes the help screen as well as closing the dialog.
		dialog.findViewById(R.id.cancelbtn).performClick();
		assertTrue(first.isFinishing());

		HelpScreen second = Robolectric.buildActivity(HelpScreen.class,
				new Intent().putExtra("option", HelpScreen.HELP_SCREEN_SECOND)).setup().get();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.help_info_2, resId(dialog.findViewById(R.id.parent)));
		// cancel() delivers its listener through the main looper, so the looper is drained before
		// checking.
		dialog.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(second.isFinishing());
	}

	@Test
	public void helpScreenWithoutOptionClosesWithNoDialog() {
		// Without an "option" extra the help screen finishes at once and shows no dialog.
		HelpScreen none = Robolectric.buildActivity(HelpScreen.class).setup().get();
		assertTrue(none.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void adsLoadAndFallBack() {
		// The Google interstitial exists, and fbInterstitialStartFailed is set.
		assertTrue(AdWrapper.interstitial != null && home.fbInterstitialStartFailed);

		// A Facebook interstitial that loads while the app is in front opens WaitScreen.
		InterstitialAdListener listener = ReflectionHelpers.getField(AdWrapper.fbInterstitialAd, "listener");
		// The listener is read from the ad's private field "listener" and called directly, as if
		// the ad had loaded.
		listener.onAdLoaded(AdWrapper.fbInterstitialAd);
		assertEquals(WaitScreen.class.getName(), started(home));
		assertTrue(home.fbInterstitialShown);

		// The native ad's error puts the admobview banner in its container, and with none set it does nothing.
		home.createAndLoadNativeAd();
		ShadowLooper.idleMainLooper();
		home.nativeAdContainer = home.findViewById(R.id.adContainer);
		// With a container set, the native ad's error handler puts the banner with id adViewbanner
		// in as its first child.
		home.createAndLoadNativeAd();
		ShadowLooper.idleMainLooper();
		assertEquals(R.id.adViewbanner, home.nativeAdContainer.getChildAt(0).getId());
	}
}
