/*
 * Lets the user mark two faces in a picture and swap them on screen. setImage runs FaceDetector on
 * a grayscale copy, may crop and enlarge the picture around two detected faces, and adds two
 * Marker boxes; until a swap, touches move those markers. swapFace or swapFlipedFace cuts each
 * marked region, masks it with getFace and places it as a FaceAdjustment at the other marker's
 * corner, then sets swapped. From then on touches, pinch scaling and onRotation act only on the
 * selected face. setImage must put at least two markers in place before the first swap, since the
 * swap reads markers 0 and 1.
 */
package com.vellanor.face.swap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class FaceSwapView extends View {

	/**
	 * Static, so shared by every instance; setImage replaces it, possibly with a cropped and
	 * enlarged copy, and marker and face coordinates are in its pixel space because onDraw draws
	 * it unscaled at 0,0.
	 */
	static Bitmap originalImage;
	static Bitmap verticalMark;
	static Bitmap horizontalMark;
	
	int image = R.drawable.ic_launcher;

	/**
	 * Filled in by onMeasure; setImage reads them to give a two-face crop the view's aspect ratio,
	 * so the view should be measured before setImage is called.
	 */
	static float viewWidth;
	static float viewHeight;

	/**
	 * Before a swap this holds the face boxes; swapFace and swapFlipedFace read indexes 0 and 1
	 * and then clear the list.
	 */
	ArrayList<Marker> markers;
	/**
	 * Index 0 gets the face cut from marker 1 and placed at marker 0, and index 1 the reverse; the
	 * second swapFace call exchanges their images.
	 */
	ArrayList<FaceAdjustment> faces;
	
	static Bitmap finalImage;
	/**
	 * One pinch scale for the whole view, kept between 0.5 and 2; it is not reset when another
	 * face is selected, so a new selection starts from the last value.
	 */
	float scaleValue = 1;
	float prevX; 
	float prevY;
	float prevAngle;
	/**
	 * Switches onDraw and onTouchEvent from marker mode to face mode; nothing in this class sets
	 * it back to false.
	 */
	boolean swapped;
	/**
	 * Index into faces of the face picked by the last touch down, or -1 when none is picked.
	 */
	int selectedFace;
	Context context;

	/**
	 * When not -1, that marker gets the move delta a second time, after the loop that moves every
	 * marker.
	 */
	int cropMarkerIndex = -1; 

	ScaleGestureDetector mScaleDetector;

	public FaceSwapView(Context context) {
		super(context);

		markers = new ArrayList<>();
		faces = new ArrayList<>();

		selectedFace = -1;
		
		// Runs after the lists exist, because initialisation creates the ScaleGestureListener
		// whose callbacks read faces.
		initialisation(context);
	}

	// Loads the default bitmaps and sets up the scale detector.
	void initialisation(Context context) {

		// Kept for the Toast that swapFlipedFace shows when no face is selected.
		this.context = context;
		originalImage = BitmapFactory.decodeResource(context.getResources(),
				image);
		finalImage = BitmapFactory.decodeResource(context.getResources(), image);
		verticalMark = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.vertical_scroll);
		horizontalMark = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.horizontal_scroll);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureListener());
	}

	/**
	 * doInBackground does no work; executing the task only makes onPostExecute call invalidate on
	 * the UI thread, which redraws the view.
	 */
	class SetMarker extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			invalidate();
		}
	}
 
	// Called on creating view layout.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		Log.d("check", "InstaView onMeasure() " + widthMeasureSpec + ","
				+ heightMeasureSpec);

		// Ignores the measure specs and takes the full screen width and 80% of the height, for
		// example 1080 by 1920 gives 1080 by 1536.
		setMeasuredDimension(MainActivity.width,
				(int) (MainActivity.height * 0.8));

		viewWidth = MainActivity.width;
		viewHeight = (float) (MainActivity.height * 0.8);	
	}

	// Drawing method.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (originalImage != null)
			canvas.drawBitmap(originalImage, 0, 0, null);
		// Only one overlay is drawn: the markers before a swap, or the swapped faces after it.
		if(!swapped)
		for (int i = 0; i < markers.size(); i++)
			markers.get(i).drawOnCanvas(canvas);
		else 
			for (int i = 0; i < faces.size(); i++)
				faces.get(i).onDraw(canvas);
		
		
	}

	// Touch events on view.
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The scale detector sees every event before the switch, so a two-finger pinch scales a
		// face while the single-finger cases below keep running.
		mScaleDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			prevX = event.getX();
			prevY = event.getY();
			
			if(!swapped){
			for (int i = 0; i < markers.size(); i++)
				markers.get(i).onTouchDown(prevX, prevY);
			}
			else{
				
				// The first face whose onTouchDown leaves it selected wins; every other face is
				// deselected and the method returns at once, so selectedFace is reset to -1 only
				// when no face was hit.
				for(int i = 0; i<faces.size(); i++){
					faces.get(i).onTouchDown(prevX, prevY);
					if(faces.get(i).isSelected()){
						selectedFace = i;
						for(int j =0; j< faces.size(); j++){
							if(j != selectedFace)
								faces.get(j).setSelected(false);
						}
						return true;
					}
				}
				
				selectedFace = -1;
				Log.d("faceswap", "selected face " + selectedFace);
			}

			return true;

		case MotionEvent.ACTION_MOVE:
	
			// Each move passes only the change since the previous event, because prevX and prevY
			// are updated below; moving from x 100 to 110 passes 10.
			if(!swapped){
			for (int i = 0; i < markers.size(); i++)
				markers.get(i).onTouchMove(event.getX() - prevX,
						event.getY() - prevY);
			if (cropMarkerIndex != -1) {
					markers.get(cropMarkerIndex).onTouchMove(
						event.getX() - prevX, event.getY() - prevY);
					
				}
			}
			else{
				for(int i = 0; i<faces.size(); i++){
					if(faces.get(i).isSelected()){
						Log.d("FaceSwap", "selected " + i);
						faces.get(i).onTouchMove(event.getX()
								- prevX, event.getY() - prevY);
					}
				}
			}
			
			prevX = event.getX();
			prevY = event.getY();

			invalidate();
			break;

		// Only markers are told about the lift; faces keep their selection after the finger goes
		// up.
		case MotionEvent.ACTION_UP:
			if(!swapped){
			for (int i = 0; i < markers.size(); i++)
				markers.get(i).onTouchUp();
			
			}
			prevX = event.getX();
			prevY = event.getY();
			invalidate();
			break;
		}
		// Reached for MOVE, UP and unhandled actions; DOWN returns true above so that later events
		// of the gesture keep reaching this view.
		return super.onTouchEvent(event);
	}

	/**
	 * Gives the angle in degrees of the line from pointer 1 to pointer 0 using atan2, for example
	 * a difference of 10 in x and 10 in y gives 45; the event must hold at least two pointers.
	 */
	private float rotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return ((float) Math.toDegrees(radians));
	}

	private class ScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Factors multiply up and are then clamped, for example 1.8 times 1.25 is 2.25, which
			// is cut to 2.0; only the first selected face receives the value.
			scaleValue *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleValue = Math.max(0.5f, Math.min(scaleValue, 2.0f));

			if (swapped) {
				for (int i = 0; i < faces.size(); i++) {
					if (faces.get(i).isSelected()) {
						faces.get(i).setScaleFactor(scaleValue);
						invalidate();
						break;
					}
				}
			}

			return true;
		}
	}

	//Rotate face on drawing
	void onRotation(float angle) {

		// Does nothing before a swap or with no face selected; the angle goes to setAngle
		// unchanged.
		if (swapped) {
			if (selectedFace != -1) {
				faces.get(selectedFace).setAngle(angle);
				invalidate();
			}
		}
	}

	/**
	 * Returns a new bitmap scaled the same in both directions, for example 200 by 100 at 0.5 gives
	 * 100 by 50.
	 */
	private Bitmap scaleBitmap(Bitmap bm, float mScale) {
		Matrix localMatrix = new Matrix();
		localMatrix.setScale(mScale, mScale);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
				localMatrix, true);
	}

	
	// Sets the image, detects faces and places the face markers.
	void setImage(Bitmap image){
		
		System.gc();
		
		originalImage = image;
		// Stays 1, so every division by mScale below leaves its value unchanged.
		float mScale = 1;
		int no_of_face_detected = 0;

		Bitmap bmpFD = Effects.toGrayscale(image);

		// Both the array and the detector allow two faces, so the count found is 0, 1 or 2.
		FaceDetector.Face afacedetected[] = new FaceDetector.Face[2];
		FaceDetector facedetector = new FaceDetector(bmpFD.getWidth(),
				bmpFD.getHeight(), 2);

		no_of_face_detected = facedetector.findFaces(bmpFD, afacedetected);

		System.gc();

		Log.d("FaceSwap", "No. of facedetected " + no_of_face_detected);

		if (no_of_face_detected >= 2) {
			FaceDetector.Face face = afacedetected[0];
			PointF facept = new PointF();

			face.getMidPoint(facept);
			float mEyesDistance = face.eyesDistance() / mScale;
			Log.d("FaceSwap", "eye distance " + mEyesDistance);
			Log.d("FaceSwap", "face confidence  " + face.confidence());
			float pointX1 = facept.x / mScale;
			float pointY1 = facept.y / mScale;

			face = afacedetected[1];
			facept = new PointF();

			face.getMidPoint(facept);
			float mEyesDistance2 = face.eyesDistance() / mScale;
			Log.d("FaceSwap", "eye distance " + mEyesDistance2);
			Log.d("FaceSwap", "face confidence  " + face.confidence());
			float pointX2 = facept.x / mScale;
			float pointY2 = facept.y / mScale;

			float pointX;
			float pointY;
			float pointWidth;
			float pointHeight;

			// The crop's left edge is the leftmost face's midpoint less twice its eye distance,
			// held at 0 or more; midpoints at x 300 and 600 with eye distances 50 and 60 give 200.
			if (pointX1 < pointX2) {
				pointX = pointX1 - (2 * mEyesDistance);
			} else {
				pointX = pointX2 - (2 * mEyesDistance2);
			}
			if (pointX <= 0)	
			pointX = 0;
		
		
		if (pointY1 < pointY2) {
			pointY = pointY1 - (2 * mEyesDistance);
		} else {
			pointY = pointY2 - (2 * mEyesDistance2);
		}
		if (pointY <= 0)
			pointY = 0;
		
		// The right edge is the rightmost midpoint plus twice its eye distance, capped at the
		// image width, then turned into a width; 600 plus 120 is 720, and 720 minus 200 gives 520.
		if (pointX1 > pointX2) {
			pointWidth = pointX1 + (2 * mEyesDistance);
		} else {
			pointWidth = pointX2 + (2 * mEyesDistance2);
		}
		if (pointWidth > originalImage.getWidth())
			pointWidth = originalImage.getWidth();
		pointWidth = pointWidth - pointX;
		
		// The crop height follows the view's aspect ratio, for example 520 times 1536 over 1080 is
		// about 739.6, then it is trimmed so the crop stops at the image bottom.
		pointHeight = (viewHeight * pointWidth ) / viewWidth;
		
		if(pointY + pointHeight >= originalImage.getHeight())
			pointHeight = originalImage.getHeight() - pointY ;
	
		// Enlarges the crop until its width matches the old image width, for example 1040 over 520
		// gives 2, so a 520-wide crop becomes 1040 wide.
		float scaleFactor = originalImage.getWidth() / pointWidth;
		
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.setScale(scaleFactor, scaleFactor);
		
		Log.d("FaceSwap", "original image old W " + image.getWidth() + " H " + image.getHeight());
		Log.d("FaceSwap", "original image new X " + pointX + " Y " + pointY + " W " + pointWidth + " H " + pointHeight);
		
		originalImage = Bitmap.createBitmap(originalImage, (int) pointX, (int) pointY,
				(int) pointWidth, (int) pointHeight, matrix, true);
		
		// Each marker is centred on its face midpoint, two eye distances wide and 3.4 tall, moved
		// by the crop origin and multiplied by the crop scale so it lines up with the new
		// originalImage.
		Marker face1= new Marker((pointX1 - pointX - mEyesDistance) * scaleFactor, (pointY1 - pointY - 1.7f * mEyesDistance) * scaleFactor,
				(pointX1 - pointX + mEyesDistance) * scaleFactor, (pointY1 - pointY + 1.7f * mEyesDistance) * scaleFactor);
		markers.add(face1);
		
		Marker face2= new Marker((pointX2 - pointX - mEyesDistance2) * scaleFactor, (pointY2 - pointY - 1.7f * mEyesDistance2) * scaleFactor,
				(pointX2 - pointX + mEyesDistance2) * scaleFactor, (pointY2 -pointY + 1.7f * mEyesDistance2) * scaleFactor);
		markers.add(face2);
		
		invalidate();
		}
		else if(no_of_face_detected == 1 ){
			FaceDetector.Face face = afacedetected[0];
			PointF facept = new PointF();

			face.getMidPoint(facept);
			float mEyesDistance = face.eyesDistance() / mScale;
			Log.d("FaceSwap", "eye distance " + mEyesDistance);
			Log.d("FaceSwap", "face confidence  " + face.confidence());
			float pointX1 = facept.x / mScale;
			float pointY1 = facept.y / mScale;

			// With one face the image is not cropped, so this marker stays in the detector's
			// coordinates; the second marker is a fixed box from 10% to 45% of the width and 10%
			// to 70% of the height.
			Marker face1= new Marker(pointX1 - mEyesDistance , (float)(pointY1 - 1.7 * mEyesDistance), pointX1 + mEyesDistance, (float)(pointY1 + 1.7 * mEyesDistance));
			markers.add(face1);
			Log.d("faceswap", "view W " +  viewWidth + " H " + viewHeight);
			// These four values are only logged; the marker below computes its own corners.
			float l = viewWidth * 0.1f;
			float t  = originalImage.getWidth() * 0.1f;
			
			float r = originalImage.getHeight() * 0.45f;
			float b = viewHeight * 0.7f;

			Log.d("faceswap", "rectangle " + l +
					" " + t + " " + r + " " + b);
			markers.add(new Marker(originalImage.getWidth() * 0.1f, originalImage.getHeight() * 0.1f,
					originalImage.getWidth() * 0.45f,
					originalImage.getHeight() * 0.7f));
			invalidate();
		}
		else{
			// With no face found, two fixed boxes are used, one on the left and one on the right,
			// each from 10% to 70% of the height.
			markers.add(new Marker(originalImage.getWidth() * 0.1f, originalImage.getHeight() * 0.1f,
					originalImage.getWidth() * 0.45f,
					originalImage.getHeight() * 0.7f));
			markers.add(new Marker(originalImage.getWidth() * 0.6f, originalImage.getHeight() * 0.1f,
					originalImage.getWidth() * 0.9f,
					originalImage.getHeight() * 0.7f));
			invalidate();
		}
	}

	/**
	 * Deselecting every face stops further moves, scales, rotations and flips from reaching them.
	 */
	void swapingDone() {
		 
		for(int j  = 0; j< faces.size(); j++)
			faces.get(j).setSelected(false);
		selectedFace = -1;

			 // swapped is left true, so onDraw keeps drawing the faces and touches stay in face
			 // mode with nothing selected.
			 markers.clear();
		
		invalidate();
	}

	// Swap the two marked faces.
	void swapFace() {

		// On the first call each marker's region is clamped to the image: a negative left or top
		// starts at 0, and a box past the right edge is cut, for example left 900 and width 200 in
		// a 1040-wide image gives a width of 140.
		if (!swapped) {
			int startX = 0;
			int startY = 0;
			int w = 0;
			int h = 0;

			if ((int) markers.get(1).getLeft() > 0)
				startX = (int) markers.get(1).getLeft();
			if ((int) markers.get(1).getTop() > 0)
				startY = (int) markers.get(1).getTop();
			if (((int) markers.get(1).getLeft() + markers.get(1).getWidth()) <= originalImage
					.getWidth())
				w = markers.get(1).getWidth();
			else
				w = originalImage.getWidth() - (int) markers.get(1).getLeft();
			if (((int) markers.get(1).getTop() + markers.get(1).getHeight()) <= originalImage
					.getHeight())
				h = markers.get(1).getHeight();
			else
				h = originalImage.getHeight() - (int) markers.get(1).getTop();

			
			// The cut comes from originalImage, which stays as it is; the masked face is drawn on
			// top of it at the other marker's top-left corner.
			Bitmap faceImage  = Bitmap.createBitmap(originalImage, startX,
					startY, w,h);
			faces.add(new FaceAdjustment(
					getFace(faceImage),
					markers.get(0).getLeft(), markers.get(0).getTop()));
			startX = 0;
			startY = 0;
			w = 0;
			h = 0;

			if ((int) markers.get(0).getLeft() > 0)
				startX = (int) markers.get(0).getLeft();
			if ((int) markers.get(0).getTop() > 0)
				startY = (int) markers.get(0).getTop();
			if (((int) markers.get(0).getLeft() + markers.get(0).getWidth()) <= originalImage
					.getWidth())
				w = markers.get(0).getWidth();
			else
				w = originalImage.getWidth() - (int) markers.get(0).getLeft();
			if (((int) markers.get(0).getTop() + markers.get(0).getHeight()) <= originalImage
					.getHeight())
				h = markers.get(0).getHeight();
			else
				h = originalImage.getHeight() - (int) markers.get(0).getTop();

			 faceImage  = Bitmap.createBitmap(originalImage, startX,
					startY, w,h);
			faces.add(new FaceAdjustment(
					getFace(faceImage) , markers
							.get(1).getLeft(), markers.get(1).getTop()));

			// From here the face positions live only in the FaceAdjustment objects.
			markers.clear();
		} else {

			// Later calls exchange the two face images, each resized to the other's current size;
			// temp is taken first because face 0's image is replaced before face 1 uses it.
			Bitmap temp = faces.get(0).getFaceImage();
			faces.get(0).setFaceImage(
					Bitmap.createScaledBitmap(faces.get(1).getFaceImage(),
							temp.getWidth(), temp.getHeight(), true));
			faces.get(1).setFaceImage(
					Bitmap.createScaledBitmap(temp, faces.get(1).getFaceImage()
							.getWidth(), faces.get(1).getFaceImage()
							.getHeight(), true));
		}

		swapped = true;

		invalidate();
	}
	 
	// Swap flipped face 
	void swapFlipedFace(){

		// Works like swapFace, but each cut face is mirrored by Effects.getMirrorImageY before it
		// is placed.
		if (!swapped) {
			int startX = 0;
			int startY = 0;
			int w = 0;
			int h = 0;

			if ((int) markers.get(1).getLeft() > 0)
				startX = (int) markers.get(1).getLeft();
			if ((int) markers.get(1).getTop() > 0)
				startY = (int) markers.get(1).getTop();
			if (((int) markers.get(1).getLeft() + markers.get(1).getWidth()) <= originalImage
					.getWidth())
				w = markers.get(1).getWidth();
			else
				w = originalImage.getWidth() - (int) markers.get(1).getLeft();
			if (((int) markers.get(1).getTop() + markers.get(1).getHeight()) <= originalImage
					.getHeight())
				h = markers.get(1).getHeight();
			else
				h = originalImage.getHeight() - (int) markers.get(1).getTop();

			Bitmap faceImage = Bitmap.createBitmap(originalImage, startX,
					startY, w, h);

			faces.add(new FaceAdjustment(Effects.getMirrorImageY(getFace(faceImage)),
					markers.get(0).getLeft(), markers.get(0).getTop()));

			startX = 0;
			startY = 0;
			w = 0;
			h = 0;

			if ((int) markers.get(0).getLeft() > 0)
				startX = (int) markers.get(0).getLeft();
			if ((int) markers.get(0).getTop() > 0)
				startY = (int) markers.get(0).getTop();
			if (((int) markers.get(0).getLeft() + markers.get(0).getWidth()) <= originalImage
					.getWidth())
				w = markers.get(0).getWidth();
			else
				w = originalImage.getWidth() - (int) markers.get(0).getLeft();
			if (((int) markers.get(0).getTop() + markers.get(0).getHeight()) <= originalImage
					.getHeight())
				h = markers.get(0).getHeight();
			else
				h = originalImage.getHeight() - (int) markers.get(0).getTop();

			faceImage = Bitmap.createBitmap(originalImage, startX,
					startY, w, h);
			faces.add(new FaceAdjustment(Effects.getMirrorImageY(getFace(faceImage)), markers
					.get(1).getLeft(), markers.get(1).getTop()));

			markers.clear();
		} else {

			// After the first swap only the selected face is mirrored again, and a repeat call
			// flips it back; with no selection the user is asked to touch a face.
			if (selectedFace != -1)
				faces.get(selectedFace).setFaceImage(
						Effects.getMirrorImageY(faces.get(selectedFace)
								.getFaceImage()));

			else {
				Toast.makeText(context, "Please select face by touching it",
						Toast.LENGTH_LONG).show();
			}
		}

		swapped = true;

		invalidate();
	}
	
	// Cuts the face out of the bitmap using the face mask.
	Bitmap getFace(Bitmap srcBitmap){
		
		// The mask is decoded on every call and stretched to the source size, then drawn first.
		Bitmap imageMask = BitmapFactory.decodeResource(getResources(),
				R.drawable.facemask);
		Bitmap finalBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(finalBitmap);
		mCanvas.drawBitmap(
				Bitmap.createScaledBitmap(imageMask,
						srcBitmap.getWidth(), srcBitmap.getHeight(), true), 0.0F,
				0.0F, null);
		Paint paint1 = new Paint();
		// SRC_IN keeps source pixels only where the mask already has alpha, so in the ARGB_8888
		// result everything outside the mask shape stays transparent.
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(srcBitmap, 0.0F,
				0.0F, paint1);
		
		return finalBitmap;
	}
	
	//get selected face index
	int getSelectedFace(){
		return selectedFace;
	}

	boolean isSwapped() {
		return swapped;
	}

}
