package com.vellanor.face.swap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * The face-swap editor. Opens the photo given as the string extra "URI", lets FaceSwapView mark,
 * swap and adjust the two faces, and hands the finished picture to FatifyResult as resultImage.
 */
public class MainActivity extends AdWrapper implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	static int width;
	static int height;
	static Bitmap resultImage;

	FaceSwapView faceSwapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		setContentView(R.layout.main);
		faceSwapView = new FaceSwapView(this);
		((ViewGroup) findViewById(R.id.container)).addView(faceSwapView);

		Bitmap photo = null;
		try {
			photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(
					Uri.parse(getIntent().getStringExtra("URI"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (photo == null) {
			Toast.makeText(this, "Could not open the photo", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Fitted into the view (full width, 80% of the height), keeping the photo's proportions.
		float scale = Math.min(width / (float) photo.getWidth(), height * 0.8f / photo.getHeight());
		faceSwapView.setImage(Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
				Math.round(photo.getHeight() * scale), true));
		showHelp(HelpScreen.HELP_SCREEN_FIRST);

		findViewById(R.id.swap).setOnClickListener(this);
		findViewById(R.id.flip).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		((SeekBar) findViewById(R.id.rotation)).setOnSeekBarChangeListener(this);
	}

	void showHelp(int option) {
		startActivity(new Intent(this, HelpScreen.class).putExtra("option", option));
	}

	@Override
	public void onClick(View v) {
		boolean firstSwap = !faceSwapView.isSwapped();
		switch (v.getId()) {
		case R.id.swap:
			faceSwapView.swapFace();
			break;
		case R.id.flip:
			faceSwapView.swapFlipedFace();
			break;
		case R.id.done:
			if (firstSwap) {
				// swapingDone clears the markers that the first swap still needs.
				Toast.makeText(this, "Please swap the faces first", Toast.LENGTH_LONG).show();
				return;
			}
			faceSwapView.swapingDone();
			resultImage = Bitmap.createBitmap(FaceSwapView.originalImage.getWidth(),
					FaceSwapView.originalImage.getHeight(), Bitmap.Config.ARGB_8888);
			faceSwapView.draw(new Canvas(resultImage));
			startActivity(new Intent(this, FatifyResult.class));
			return;
		}
		if (firstSwap)
			showHelp(HelpScreen.HELP_SCREEN_SECOND);
	}

	// The seek bar runs from 0 to 360 and onRotation sets an absolute angle, -180 to 180.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (faceSwapView.getSelectedFace() != -1)
			faceSwapView.onRotation(progress - 180);
		else
			Toast.makeText(this, "Please select face by touching it", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
