/*
 * Opens FatifyResult over fixed statics: a green 100x80 MainActivity.resultImage and a red
 * FaceSwapView.originalImage of the same size, so the two pictures are told apart by one pixel.
 * The controller is kept so the shake test can pause and resume the screen. Helpers read the
 * bitmap shown on fatimage and the file a save should write, Vellanor/ plus file_name under
 * external storage.
 */
package com.vellanor.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The result screen's jobs, on a green result of a red photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest {
	ActivityController<FatifyResult> controller;
	FatifyResult result;

	@Before
	public void open() {
		// FatifyResult reads these statics while it is created, so they must be set before the
		// build.
		MainActivity.resultImage = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		MainActivity.resultImage.eraseColor(Color.GREEN);
		FaceSwapView.originalImage = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		FaceSwapView.originalImage.eraseColor(Color.RED);
		controller = Robolectric.buildActivity(FatifyResult.class).setup();
		result = controller.get();
	}

	Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.fatimage)).getDrawable()).getBitmap();
	}

	File saved() {
		return new File(Environment.getExternalStorageDirectory(), "Vellanor/" + result.file_name);
	}

	@Test
	public void resultHasRoundedCornersTapTogglesOriginalAndVisitsAreCounted() {
		// The corner pixel is transparent, which shows the rounded corners cut into the result.
		assertEquals(0, Color.alpha(shown().getPixel(0, 0)));
		assertEquals(Color.GREEN, shown().getPixel(50, 40));
		ImageView image = result.findViewById(R.id.fatimage);
		// Each press toggles between the result and the original; a release alone changes nothing.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 40, 0));
		assertEquals(Color.RED, shown().getPixel(50, 40));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 40, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 40, 0));
		assertEquals(Color.GREEN, shown().getPixel(50, 40));

		// The visit count lives in the "rate" preferences under resultcount and rises with each
		// new result screen: 1, then 2.
		assertEquals(1, result.resultCount);
		assertEquals(2, Robolectric.setupActivity(FatifyResult.class).resultCount);
		assertEquals(2, result.getSharedPreferences("rate", Context.MODE_PRIVATE).getInt("resultcount", 0));
	}

	@Test
	public void saveWritesThePictureOnceOrAsksForCard() {
		// External storage is not mounted here by default, so saving only shows a toast and writes
		// no file.
		result.findViewById(R.id.save).performClick();
		assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
		assertFalse(saved().exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		result.findViewById(R.id.save).performClick();
		assertEquals("Image Saved to SD Card in Vellanor Folder", ShadowToast.getTextOfLatestToast());
		assertTrue(saved().exists());
		// Since Android 4.4 apps may not send this broadcast; the media scanner alone adds the file.
		for (Intent sent : shadowOf(result).getBroadcastIntents())
			assertFalse(Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction()));
		// Saving again still leaves a single file in the folder.
		result.findViewById(R.id.save).performClick();
		assertEquals(1, saved().getParentFile().list().length);
	}

	@Test
	public void shareSendsTheSavedPictureOrSaysItCannot() {
		// Sharing first saves the picture; with storage unmounted it shows a toast and starts
		// nothing.
		result.findViewById(R.id.share).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not save to temporary location"));
		assertNull(shadowOf(result).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		result.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The shared stream is the file URI of the saved picture.
		assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(saved().exists());
	}

	@Test
	public void retryAndBackCloseTheScreen() {
		// Retry and back each finish the screen.
		result.findViewById(R.id.retry).performClick();
		assertTrue(result.isFinishing());
		FatifyResult again = Robolectric.setupActivity(FatifyResult.class);
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void shakeListenerRunsWhileInFrontAndNoticesAShake() {
		SensorManager sensors = (SensorManager) result.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		// The sensor is added after setup has already resumed the screen, so a pause and resume
		// make onResume register again, leaving exactly one listener.
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.pause().resume();
		assertEquals(1, shadow.getListeners().size());
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, SensorManager.GRAVITY_EARTH, 0 }).build());
		assertTrue(ShadowLog.getLogsForTag("FaceSwap").isEmpty());
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 30, 20, 9 }).build());
		assertEquals("shake", ShadowLog.getLogsForTag("FaceSwap").get(0).msg);
		// Pausing unregisters the listener.
		controller.pause();
		assertTrue(shadow.getListeners().isEmpty());
	}
}
