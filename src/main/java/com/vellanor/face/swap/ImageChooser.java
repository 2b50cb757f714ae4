/*
 * Lets the user pick a photo from the gallery or take one with the camera, then opens MainActivity
 * with the image's URI as a string in the "URI" extra. For the camera it reserves a file path in a
 * hidden folder and passes it as EXTRA_OUTPUT. onActivityResult matches each result by request
 * code, and a cancelled pick leaves the user here.
 */
package com.vellanor.face.swap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.advert.icon.IconAd;

import java.io.File;

public class ImageChooser extends AdWrapper {

	Button gallery_btn;
	Button camera_btn;

	static final int PICK_FROM_GALLERY = 1;
	static final int PICK_FROM_CAMERA = 2;

	/**
	 * Camera output URI, kept between pickImageFromCamera and onActivityResult.
	 */
	Uri mImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagechooser);
		gallery_btn = (Button) findViewById(R.id.imagegallery);
		camera_btn = (Button) findViewById(R.id.imagecamera);
		gallery_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, PICK_FROM_GALLERY);

			}
		});
		new IconAd(this, "ip", (ImageView) findViewById(R.id.imageView2));
		camera_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickImageFromCamera();
			}
		});

		loadFBBanner(R.id.adView);
	}
	@Override
	public void onBackPressed() {
		if (interstitial != null
				&& interstitial.isLoaded()) {
			interstitial.show();
		}
		finish();
	}
	void pickImageFromCamera()
	{

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = null;
		try {
			photo = createTemporaryFile("picture", ".jpg");
		} catch (Exception e) {
			Log.e("test", "Can't create file to take picture!");
			return;
		}
		mImageUri = Uri.fromFile(photo);
		photo.delete();
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);


	}

	private File createTemporaryFile(String part, String ext) throws Exception
	{
		File tempDir = Environment.getExternalStorageDirectory();
		tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
		if (!tempDir.exists())
			tempDir.mkdir();

		return File.createTempFile(part, ext, tempDir);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
			case PICK_FROM_GALLERY:
				// A cancelled pick, a null intent or a null data URI opens nothing.
				if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
					Log.d("test", "image from gallery");
					Uri selectedImage = imageReturnedIntent.getData();
					if (selectedImage != null) {
						Log.d("test", "image from gallery url " + selectedImage);
						Intent in = new Intent(ImageChooser.this, MainActivity.class);
						in.putExtra("URI", selectedImage.toString());
						startActivity(in);
					}
				}
				break;
			case PICK_FROM_CAMERA:
				if (resultCode == Activity.RESULT_OK) {
					// Falls back to the intent's data URI when no output URI was kept; with
					// neither, nothing is opened.
					if (mImageUri == null) {
						Log.d("faceswap", "imagechooser camera image url is null");
						if (imageReturnedIntent != null)
							mImageUri = imageReturnedIntent.getData();
						if (mImageUri == null)
							break;
					}
					Intent in = new Intent(ImageChooser.this, MainActivity.class);
					in.putExtra("URI", mImageUri.toString());
					startActivity(in);

				}
				break;
			default:
				break;
		}
	}
}
