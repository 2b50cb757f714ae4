/*
 * Shows the swapped result from MainActivity.resultImage with rounded corners and lets the user
 * save it as a PNG, share it, or leave through retry. Tapping the image flips between the result
 * and FaceSwapView.originalImage. A count stored in the "rate" preferences goes up on each visit,
 * and its parity picks when an interstitial shows: even counts on opening, odd counts on leaving
 * through retry. Save and share both write through saveBitmapToSDCard, share the saved flag and
 * the one timestamp file name, then ask the media scanner to index the file.
 */
package com.vellanor.face.swap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.advert.icon.IconAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FatifyResult extends AdWrapper implements View.OnClickListener
{

	/**
	 * Folder on external storage that saveBitmapToSDCard creates when needed; the share URI and
	 * the media scan both point at file_name inside it.
	 */
	final String local_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
	+ "Vellanor" + "/";
	/**
	 * Set once the PNG is written, so later save or share taps reuse that file instead of writing
	 * it again.
	 */
	boolean saved;
	ImageView fatify;
	/**
	 * Millisecond timestamp fixed in onCreate, so every save and share in this activity names the
	 * same file.
	 */
	String file_name;

	/**
	 * Total read back right after the increment; even values show an interstitial on opening, odd
	 * values show one in retry.
	 */
	int resultCount;
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	/**
	 * True while the result, not the original photo, is on screen; each touch-down flips it.
	 */
	boolean showFatify = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatifyresult);
		file_name = System.currentTimeMillis() + ".png";
		fatify = (ImageView) findViewById(R.id.fatimage);
		Bitmap temp = getRoundedCornerBitmap(MainActivity.resultImage);
		// A null result image makes getRoundedCornerBitmap return null, and the activity closes
		// without wiring buttons, preferences or the sensor.
		if (temp == null) {
			finish();
		} else {
			fatify.setImageBitmap(temp);
			new IconAd(this, "ip", (ImageView) findViewById(R.id.imageView1));
			ImageButton save = (ImageButton) findViewById(R.id.save);
			ImageButton share = (ImageButton) findViewById(R.id.share);
			ImageButton retry = (ImageButton) findViewById(R.id.retry);

			share.setOnClickListener(this);
			save.setOnClickListener(this);
			retry.setOnClickListener(this);

			SharedPreferences sharedPref = getSharedPreferences("rate", MODE_WORLD_WRITEABLE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// Commit writes synchronously, so the read on the next line already includes this
			// visit: a stored 3 becomes 4, which is even and triggers the interstitial below.
			editor.putInt("resultcount", (sharedPref.getInt("resultcount", 0) + 1));
			editor.commit();
			resultCount = sharedPref.getInt("resultcount", 0);
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensorListener = new ShakeEventListener();

			// Tapping the image toggles between the result and the original photo
			fatify.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showFatify = !showFatify;
						Log.d("fatify", "onShake showfatify " + showFatify);
						if (showFatify)
							fatify.setImageBitmap(getRoundedCornerBitmap(MainActivity.resultImage));
						else
							fatify.setImageBitmap(getRoundedCornerBitmap(FaceSwapView.originalImage));
					}
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});
			Toast.makeText(this, "Tap to Switch Photoes ", Toast.LENGTH_LONG).show();
			loadFBBanner(R.id.adView);
			// Facebook's interstitial is tried first and AdMob's only when Facebook has none
			// loaded; after either one shows, another is requested.
			if(resultCount%2 ==0)
			{
				if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
					fbInterstitialAd.show();
					loadFBInterstitialAd();
				} else if (interstitial != null && interstitial.isLoaded()){
					loadAdmobInterstitial();
					interstitial.show();
				}
			}
		}

	}
	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size with corners cut to a 12 px
	 * radius. A grey rounded rectangle is drawn as a mask, then SRC_IN keeps source pixels only
	 * where the mask is opaque, so the corners stay transparent. Returns null for null input.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		// Start fully transparent so the area outside the rounded rectangle stays clear after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	void save()
	{

		try
		{
 				// Writes only on the first call; a file already written by share() is reused.
 				if (!saved)	saved = saveBitmapToSDCard(MainActivity.resultImage);

			if (saved) {
				// Android 4.4 and later forbid this broadcast to apps; the scan below adds the file.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
				// Runs on every version so the gallery picks up the new file.
				scanNewImageAdded();
				Toast.makeText(this, "Image Saved to SD Card in Vellanor Folder",
						Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			// Only exceptions thrown in this block reach here; a write that just returns false
			// shows no message from this method.
			e.printStackTrace();
			Toast.makeText(this, "Couldn't save due to device issue", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes through retry so an odd count can still show its interstitial before closing.
		retry();
	}
	/**
	 * Writes the bitmap as PNG to local_path plus file_name, creating the folder first; the 100
	 * quality value has no effect on lossless PNG. Returns compress's result, and false on any
	 * exception or when storage isn't mounted (with a toast). try-with-resources closes the stream
	 * on every path.
	 */
	boolean saveBitmapToSDCard(Bitmap toSaveBitmap)
	{
		boolean s = false;
		File f = null;
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			f = new File(local_path);
			if (!f.exists()) f.mkdirs();

			try (FileOutputStream fos = new FileOutputStream(local_path + file_name))
			{
				s = toSaveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				s = false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				s = false;
			} catch (Exception e) {
				e.printStackTrace();
				s = false;
			}
		}
		else
		{
			s = false;
			Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG).show();
		}
		return s;

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the listener gets accelerometer events only
		// while the activity is in the foreground.
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.share:
				share();
				break;
			case R.id.save:
				save();
				break;
			case R.id.retry:
				retry();
				finish();
				break;

		}

	}
	/**
	 * Leaves the screen; on odd counts an interstitial is shown first, Facebook preferred over
	 * AdMob. Every path ends in finish().
	 */
	void retry()
	{
		getSharedPreferences("rate", MODE_WORLD_READABLE);

		if(resultCount%2==1)
		{

			if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
				fbInterstitialAd.show();
					loadFBInterstitialAd();
					finish();
			} else if (interstitial != null && interstitial.isLoaded()){
				loadAdmobInterstitial();
				interstitial.show();
					finish();
			}

		}

		finish();
	}
	/**
	 * Shares the saved file, not the in-memory bitmap, so it saves first if needed; the chooser
	 * gets a file URI to the PNG.
	 */
	void share()
	{
		if (!saved)
			saved = saveBitmapToSDCard(MainActivity.resultImage);
		if(!saved)
		{
			Toast.makeText(this,
					"Could not save to temporary location...\nPlease insert SD card",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			scanNewImageAdded();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(local_path, file_name)));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Swapped Face");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(shareIntent, "Choose"));
		}
	}
	/**
	 * Builds a scanner client that owns its own connection, so the local variable isn't needed
	 * afterwards: it connects on construction, scans the PNG once connected and disconnects when
	 * the scan completes.
	 */
	private void scanNewImageAdded() {
		@SuppressWarnings("unused")
		MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
			MediaScannerConnection con = new MediaScannerConnection(
					getApplicationContext(), this);
			{

				// Instance initializer: connect as soon as the client exists; the two callbacks
				// below do the rest.
				con.connect();
			}

			public void onMediaScannerConnected() {
				con.scanFile(local_path + file_name, "image/png");
			}

			public void onScanCompleted(String path, Uri uri) {
				con.disconnect();
			}

		};
	}
}
