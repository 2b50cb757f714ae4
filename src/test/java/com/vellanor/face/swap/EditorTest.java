/*
 * Drives the editor end to end under Robolectric with native graphics, so pixel colours are real.
 * open() writes a striped PNG, launches MainActivity with that file's URI and keeps its
 * FaceSwapView; touch, drag and pinch then feed that view synthetic motion events. Tests read the
 * view's markers and faces lists and the statics FaceSwapView.originalImage and
 * MainActivity.resultImage. ShadowFaceDetector replaces face detection only in the two tests that
 * declare it; every other test sees the layout used when no face is found.
 */
package com.vellanor.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor's jobs on a 640x480 photo, fitted to 320x240: red left of x 160, blue to x 240,
 * yellow beyond. Found no face, the markers are (32,24)-(144,168) and (192,24)-(288,168).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	MainActivity editor;
	FaceSwapView view;

	/** The device's face detector is absent here; this one finds the faces a test gives it. */
	@Implements(FaceDetector.class)
	public static class ShadowFaceDetector {
		/** Each face: mid point x, y and eyes distance. */
		static float[][] faces;
		/**
		 * The bitmap passed to the last findFaces call, kept so a test can check its format and
		 * colours.
		 */
		static Bitmap seen;
		@RealObject
		FaceDetector detector;

		/**
		 * Fills found from faces in order and returns how many it wrote; faces must be set before
		 * open(), and found must hold at least faces.length slots, or the loop throws
		 * ArrayIndexOutOfBoundsException.
		 */
		@Implementation
		protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
			seen = bitmap;
			for (int i = 0; i < faces.length; i++) {
				// Each Face is built through the constructor that takes its enclosing detector;
				// its private midpoint and eyes-distance fields are then set by reflection, so the
				// editor reads the test's numbers.
				found[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
						ClassParameter.from(FaceDetector.class, detector));
				ReflectionHelpers.setField(found[i], "mMidPointX", faces[i][0]);
				ReflectionHelpers.setField(found[i], "mMidPointY", faces[i][1]);
				ReflectionHelpers.setField(found[i], "mEyesDist", faces[i][2]);
			}
			return faces.length;
		}
	}

	void open() throws Exception {
		// Red everywhere, blue from 320 to 480 and yellow from 480 to 640; halved by the fit,
		// these become the 160 and 240 boundaries given in the class comment.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.RED);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		canvas.drawRect(320, 0, 480, 480, paint);
		paint.setColor(Color.YELLOW);
		canvas.drawRect(480, 0, 640, 480, paint);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// setup() runs create, start and resume, so onCreate has already fitted the photo and
		// placed the markers before the view is read.
		editor = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("URI", Uri.fromFile(file).toString())).setup().get();
		view = editor.faceSwapView;
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** One finger on (x, y), a second one spans away from it to its right, span by span. */
	void pinch(float x, float y, float... spans) {
		// All events of one gesture share this down time; each later event is stamped 10 ms after
		// the one before it.
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < spans.length; i++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = x;
			at[1].x = x + spans[i];
			at[0].y = at[1].y = y;
			// The first event adds the second finger at pointer index 1, and later ones move it
			// while the first finger stays put, so the span between the fingers equals spans[i].
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	static int pixel(Bitmap face, float x, float y) {
		// Position is given as fractions of the bitmap's size and truncated to whole pixels: 0.25
		// of a 96-wide face is column 24.
		return face.getPixel((int) (face.getWidth() * x), (int) (face.getHeight() * y));
	}

	Bitmap face(int index) {
		// faces is filled only by a swap, so this helper is used only after one.
		return view.faces.get(index).getFaceImage();
	}

	@Test
	public void photoIsFittedWithTwoMarkersAndFirstHelp() throws Exception {
		open();
		// 640x480 fitted by the smaller of the two ratios gives a scale of 0.5 here.
		assertEquals(320, FaceSwapView.originalImage.getWidth());
		assertEquals(240, FaceSwapView.originalImage.getHeight());
		assertEquals(2, view.markers.size());
		assertEquals(192, view.markers.get(1).getLeft(), 0.01);
		Intent help = shadowOf(editor).getNextStartedActivity();
		assertEquals(HelpScreen.class.getName(), help.getComponent().getClassName());
		assertEquals(HelpScreen.HELP_SCREEN_FIRST, help.getIntExtra("option", 0));
	}

	@Test
	public void unreadablePhotoClosesWithMessage() {
		editor = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("URI", "file:///no/such/photo.png")).setup().get();
		assertTrue(editor.isFinishing());
		assertEquals("Could not open the photo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handleDragResizesMarkerAndInsideDragMovesIt() throws Exception {
		open();
		Marker marker = view.markers.get(0);
		// (88, 96) is the centre of the first marker, (32,24)-(144,168), and lies away from every
		// handle, so this drag moves the whole box by (5, 5).
		drag(88, 96, 93, 101);
		assertEquals(37, marker.getLeft(), 0.01);
		assertEquals(29, marker.getTop(), 0.01);
		// The marker is now (37,29)-(149,173) with centre (93, 101); (37, 101) is its left handle,
		// and dragging it 10 right trims 10 from both sides, giving 47 and 139, while the other
		// marker stays put.
		drag(37, 101, 47, 101);
		assertEquals(47, marker.getLeft(), 0.01);
		assertEquals(139, marker.getRight(), 0.01);
		assertEquals(192, view.markers.get(1).getLeft(), 0.01);
	}

	@Test
	public void swapPutsEachMaskedFaceAtTheOthersPlace() throws Exception {
		open();
		// Drops the first help intent so the check after the swap sees only what the swap starts.
		shadowOf(editor).clearNextStartedActivities();
		editor.findViewById(R.id.swap).performClick();
		assertTrue(view.markers.isEmpty());
		// Face 0 sits at the first marker's top-left but holds the second marker's pixels, x 192
		// to 288: column 0.25 maps to 216, blue, column 0.75 to 264, yellow, and its corner is
		// masked to transparent. Face 1 holds the all-red region from 32 to 144.
		assertEquals(32, view.faces.get(0).getX(), 0.01);
		assertEquals(Color.BLUE, pixel(face(0), 0.25f, 0.5f));
		assertEquals(Color.YELLOW, pixel(face(0), 0.75f, 0.5f));
		assertEquals(0, Color.alpha(pixel(face(0), 0, 0)));
		assertEquals(Color.RED, pixel(face(1), 0.5f, 0.5f));
		// Only the first swap opens the second help screen, because onClick checks isSwapped
		// before the swap runs.
		assertEquals(HelpScreen.HELP_SCREEN_SECOND,
				shadowOf(editor).getNextStartedActivity().getIntExtra("option", 0));

		// A second swap gives each face its own region back; face 1's width of 112 equals the
		// first marker's 144 minus 32, and no help opens now that the view is already swapped.
		editor.findViewById(R.id.swap).performClick();
		assertEquals(Color.RED, pixel(face(0), 0.5f, 0.5f));
		assertEquals(Color.BLUE, pixel(face(1), 0.25f, 0.5f));
		assertEquals(112, face(1).getWidth());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void flipSwapsMirroredThenMirrorsTheSelectedFace() throws Exception {
		open();
		// Flip swaps mirrored copies, so face 0 now has yellow on its left and blue on its right.
		editor.findViewById(R.id.flip).performClick();
		assertEquals(Color.YELLOW, pixel(face(0), 0.25f, 0.5f));
		assertEquals(Color.BLUE, pixel(face(0), 0.75f, 0.5f));

		// With no face selected, a second flip only shows a toast and leaves face 0 as it was.
		editor.findViewById(R.id.flip).performClick();
		assertEquals("Please select face by touching it", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.YELLOW, pixel(face(0), 0.25f, 0.5f));

		// (80, 96) is face 0's centre; selecting it lets the next flip mirror just that face back.
		touch(MotionEvent.ACTION_DOWN, 80, 96);
		editor.findViewById(R.id.flip).performClick();
		assertEquals(Color.BLUE, pixel(face(0), 0.25f, 0.5f));
	}

	@Test
	public void touchSelectsDragMovesPinchScalesAndRotationTurnsOneFace() throws Exception {
		open();
		SeekBar rotation = editor.findViewById(R.id.rotation);
		editor.findViewById(R.id.swap).performClick();
		// Face 1 holds the 112-wide red region placed at x 192, so its centre starts at (248, 96);
		// this drag selects it and moves the centre by (10, 5). Face 0, 96 wide at x 32, keeps its
		// centre at 80.
		drag(248, 96, 258, 101);
		assertEquals(1, view.getSelectedFace());
		assertEquals(258, view.faces.get(1).getCenterX(), 0.01);
		assertEquals(101, view.faces.get(1).getCenterY(), 0.01);
		assertEquals(80, view.faces.get(0).getCenterX(), 0.01);

		// The span starts past the least one a scale needs, and grows past the slop to begin.
		pinch(80, 96, 180, 220, 330);
		// The finger rests on face 0's centre, which selects it; with spans 180, 220, 330, scaling
		// begins at 220 and the last step gives 330 / 220 = 1.5.
		assertEquals(0, view.getSelectedFace());
		assertEquals(1.5f, view.faces.get(0).getScaleFactor(), 0.001);
		pinch(80, 96, 180, 220, 330);
		// An identical second pinch gives 2.0, not 1.5 × 1.5 = 2.25, and leaves the unselected
		// face at 1.
		assertEquals(2.0f, view.faces.get(0).getScaleFactor(), 0.001);
		assertEquals(1.0f, view.faces.get(1).getScaleFactor(), 0.001);

		// Progress 270 becomes onRotation(90), an absolute angle applied only to the selected
		// face.
		rotation.setProgress(270);
		assertEquals(90, view.faces.get(0).getAngle(), 0.001);
		assertEquals(0, view.faces.get(1).getAngle(), 0.001);
		// (315, 235) lies outside both faces, so this touch leaves none selected; the next change
		// then only shows a toast, and the angle stays 90 instead of becoming -90.
		touch(MotionEvent.ACTION_DOWN, 315, 235);
		rotation.setProgress(90);
		assertEquals("Please select face by touching it", ShadowToast.getTextOfLatestToast());
		assertEquals(90, view.faces.get(0).getAngle(), 0.001);
	}

	@Test
	public void doneAfterSwapCapturesThePictureAndOpensResult() throws Exception {
		open();
		shadowOf(editor).clearNextStartedActivities();
		// Before any swap, done only shows a toast and keeps both markers.
		editor.findViewById(R.id.done).performClick();
		assertEquals("Please swap the faces first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(2, view.markers.size());

		editor.findViewById(R.id.swap).performClick();
		touch(MotionEvent.ACTION_DOWN, 80, 96);
		shadowOf(editor).clearNextStartedActivities();
		// After a swap with face 0 selected, done clears the selection and draws the view into a
		// new 320x240 bitmap.
		editor.findViewById(R.id.done).performClick();
		assertFalse(view.faces.get(0).isSelected());
		Bitmap result = MainActivity.resultImage;
		assertEquals(320, result.getWidth());
		// (60, 96) lies 28 px into face 0, which maps to x 220 in the second marker's region,
		// blue; (248, 96) lies inside face 1, which is red throughout.
		assertEquals(Color.BLUE, result.getPixel(60, 96));
		assertEquals(Color.RED, result.getPixel(248, 96));
		// No selection frame on the face's left edge, near its top, where its mask leaves the photo.
		assertEquals(Color.RED, result.getPixel(32, 30));
		assertEquals(FatifyResult.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = ShadowFaceDetector.class)
	public void oneFoundFaceIsMarkedBesideAFixedBox() throws Exception {
		// A single face with its midpoint at (100, 120) and eyes 20 apart.
		ShadowFaceDetector.faces = new float[][] { { 100, 120, 20 } };
		open();
		Marker face = view.markers.get(0);
		// Left is 100 − 20; top and bottom sit 34, that is 1.7 × 20, above and below the
		// midpoint's 120.
		assertEquals(80, face.getLeft(), 0.01);
		assertEquals(86, face.getTop(), 0.01);
		assertEquals(154, face.getBottom(), 0.01);
		// With one face found, the second marker is a fixed box starting at x 32, and the photo
		// keeps its 240 height, uncropped.
		assertEquals(32, view.markers.get(1).getLeft(), 0.01);
		assertEquals(240, FaceSwapView.originalImage.getHeight());
		// The detector reads a grayscale RGB_565 copy: the blue part has turned gray.
		assertEquals(Bitmap.Config.RGB_565, ShadowFaceDetector.seen.getConfig());
		// In the half-size photo (200, 120) is blue; in the detector's copy its red and blue
		// channels nearly match.
		int gray = ShadowFaceDetector.seen.getPixel(200, 120);
		assertTrue(Math.abs(Color.blue(gray) - Color.red(gray)) < 10);
	}

	@Test
	@Config(shadows = ShadowFaceDetector.class)
	public void twoFoundFacesCropThePhotoAroundBoth() throws Exception {
		ShadowFaceDetector.faces = new float[][] { { 100, 120, 20 }, { 220, 110, 25 } };
		open();
		// Crop from (60, 60), 210 wide and trimmed to the photo's bottom, scaled by 320 / 210.
		assertEquals(320, FaceSwapView.originalImage.getWidth());
		// Only 240 − 60 = 180 rows lie below the crop's top; 180 × 320 / 210 = 274.3, which
		// becomes 274.
		assertEquals(274, FaceSwapView.originalImage.getHeight());
		float scale = 320f / 210;
		// Each expected value is the uncropped position less the crop's 60, times the scale: lefts
		// 80 and 220 − 25 = 195, top 86, and the second face's bottom 110 + 1.7 × 25 = 152.5.
		assertEquals(20 * scale, view.markers.get(0).getLeft(), 0.01);
		assertEquals(26 * scale, view.markers.get(0).getTop(), 0.01);
		assertEquals(135 * scale, view.markers.get(1).getLeft(), 0.01);
		assertEquals(92.5f * scale, view.markers.get(1).getBottom(), 0.01);
	}
}
