/*
 * Exercises the geometry of Marker and FaceAdjustment directly, plus FaceSwapView's touch
 * selection, without an activity. Before each test, setUp writes the statics
 * FaceSwapView.originalImage, viewWidth and viewHeight that the asserted clamps read, and makes a
 * fresh marker, so every test starts from a 320x240 area.
 */
package com.vellanor.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of marking and adjusting: handles 48 px (horizontal_scroll), a 320x240 view and
 * photo, and a 100x160 marker whose handles are left (100,120), top (150,40), right (200,120)
 * and bottom (150,200).
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	FaceSwapView view;
	Marker marker;

	@Before
	public void setUp() {
		view = new FaceSwapView(RuntimeEnvironment.getApplication());
		FaceSwapView.originalImage = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		FaceSwapView.viewWidth = 320;
		FaceSwapView.viewHeight = 240;
		marker = new Marker(100, 40, 200, 200);
	}

	void assertBox(float left, float top, float right, float bottom) {
		assertEquals(left, marker.getLeft(), 0.01);
		assertEquals(top, marker.getTop(), 0.01);
		assertEquals(right, marker.getRight(), 0.01);
		assertEquals(bottom, marker.getBottom(), 0.01);
	}

	@Test
	public void handlesAreHitWithinAHandlesHeightInsideMovesAllOutsideNothing() {
		// 40 px right of the left handle still hits it.
		assertTrue(marker.onTouchDown(140, 120) && marker.isLeftTouch());
		marker.onTouchUp();
		// Exactly 48 px above the top handle still counts, so the reach includes its bound.
		assertTrue(marker.onTouchDown(150, -8) && marker.isTopTouch());
		marker.onTouchUp();
		assertTrue(marker.onTouchDown(200, 150) && marker.isRightTouch());
		marker.onTouchUp();
		assertTrue(marker.onTouchDown(170, 220) && marker.isBottomTouch());
		marker.onTouchUp();
		// A touch inside the box but off every handle returns false and switches on move-all.
		assertFalse(marker.onTouchDown(150, 120));
		assertTrue(marker.isMoveAll() && !marker.isTouch());
		marker.onTouchUp();
		// 60 px below the bottom edge is neither a handle nor inside.
		assertFalse(marker.onTouchDown(150, 260) || marker.isMoveAll());

		// Where handles overlap, the earlier in left, top, right, bottom wins.
		marker = new Marker(0, 0, 40, 40);
		// (20, 20) is within reach of both the left handle (0, 20) and the top handle (20, 0).
		assertTrue(marker.onTouchDown(20, 20) && marker.isLeftTouch() && !marker.isTopTouch());
	}

	@Test
	public void handlesResizeAboutTheCentreAndKeepAHandleOfSize() {
		marker.onTouchDown(100, 120);
		// Moving the left handle 20 right also pulls the right edge 20 in, leaving 60 wide; a
		// further 10 would leave 40, under 48, so that whole step is refused.
		marker.onTouchMove(20, 0);
		assertBox(120, 40, 180, 200);
		marker.onTouchMove(10, 0);
		assertBox(120, 40, 180, 200);
		marker.onTouchUp();
		marker.onTouchDown(150, 200);
		// The bottom handle moves up 40, giving 80..160, 80 tall, then 10 more, giving 60 tall;
		// another 7 would leave 46, so it is refused.
		marker.onTouchMove(0, -40);
		assertBox(120, 80, 180, 160);
		marker.onTouchMove(0, -10);
		assertBox(120, 90, 180, 150);
		marker.onTouchMove(0, -7);
		assertBox(120, 90, 180, 150);
	}

	@Test
	public void moveAllStopsEachAxisAtTheViewEdge() {
		marker.onTouchDown(150, 120);
		// +130 would put the right edge at 330, past 320, so x is dropped and y applied; then y
		// would reach 250, past 240, and is dropped; then both axes are dropped. Steps are
		// dropped, never shortened.
		marker.onTouchMove(130, 10);
		assertBox(100, 50, 200, 210);
		marker.onTouchMove(10, 40);
		assertBox(110, 50, 210, 210);
		marker.onTouchMove(-200, -100);
		assertBox(110, 50, 210, 210);
		marker.onTouchMove(-5, -5);
		assertBox(105, 45, 205, 205);
	}

	@Test
	public void markerIsClampedToThePhotoNotTheView() {
		FaceSwapView.originalImage = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		// A zero move with no touch down still clamps the box to the 160x120 photo, not the
		// 320x240 view.
		marker.onTouchMove(0, 0);
		assertBox(100, 40, 160, 120);
		marker = new Marker(-10, -5, 50, 50);
		marker.onTouchMove(0, 0);
		assertBox(0, 0, 50, 50);
	}

	@Test
	public void faceIsHitInsideItsScaledBoxAndItsCentreStaysInTheView() {
		FaceAdjustment face = new FaceAdjustment(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), 10, 20);
		// A 100x80 face at (10, 20) covers 10..110 with its centre at (60, 60); (10, 60) on its
		// left edge is not a hit. Doubling the scale widens the box about the centre to −40..160,
		// so x 130 hits.
		assertTrue(face.isTouched(100, 60));
		assertFalse(face.isTouched(10, 60));
		assertFalse(face.isTouched(130, 60));
		face.setScaleFactor(2);
		assertTrue(face.isTouched(130, 60));
		// The centre would reach (−40, 560) and is clamped to 0 and 240.
		face.onTouchMove(-100, 500);
		assertEquals(0, face.getCenterX(), 0.01);
		assertEquals(240, face.getCenterY(), 0.01);
	}

	@Test
	public void firstFaceUnderATouchIsSelectedAlone() {
		Bitmap image = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		view.faces.add(new FaceAdjustment(image, 0, 0));
		view.faces.add(new FaceAdjustment(image, 50, 0));
		view.faces.get(1).setSelected(true);
		// swapped lets touches reach the faces; (75, 40) lies inside both, the first in the list
		// wins, and the other is deselected.
		view.swapped = true;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 40, 0));
		assertEquals(0, view.getSelectedFace());
		assertFalse(view.faces.get(1).isSelected());
	}
}
