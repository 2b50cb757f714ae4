/*
 * Holds an oval selection box in view pixels, draws it with four edge handles from FaceSwapView's
 * static mark bitmaps, and edits it from touches. A gesture runs onTouchDown to pick a handle or a
 * whole-box move, onTouchMove for each delta, then onTouchUp to clear the flags. Handle drags
 * resize the box about its centre, whole-box moves stop per axis at the view edges, and every move
 * ends by clamping to the original image's size.
 */
package com.vellanor.face.swap;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Marker {
	/**
	 * Gesture state: onTouchDown sets at most one of these per call (touch goes with any edge),
	 * and onTouchUp clears them all.
	 */
	boolean leftTouch, touch, topTouch, rightTouch, bottomTouch, moveAll;

	public Marker(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Bounding box of the oval; getWidth and getHeight truncate the float differences to int.
	 */
	float left, top, right, bottom;
	int getWidth() {
		return (int) (right - left);
	}

	int getHeight() {
		return (int) (bottom - top);
	}

	/**
	 * Draws the oval outline, then centres a horizontal mark on the left and right edge midpoints
	 * and a vertical mark on the top and bottom midpoints; the static mark bitmaps must already be
	 * loaded.
	 */
	void drawOnCanvas(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3);
		canvas.drawOval(new RectF(left, top, right, bottom), p);
		canvas.drawBitmap(FaceSwapView.horizontalMark, left - FaceSwapView.horizontalMark.getWidth() / 2, (top + bottom)
				/ 2 - FaceSwapView.horizontalMark.getHeight() / 2, null);
		canvas.drawBitmap(FaceSwapView.horizontalMark, right - FaceSwapView.horizontalMark.getWidth() / 2, (top + bottom)
				/ 2 - FaceSwapView.horizontalMark.getHeight() / 2, null);
		canvas.drawBitmap(FaceSwapView.verticalMark, (right + left) / 2 - FaceSwapView.verticalMark.getWidth() / 2, top
				- FaceSwapView.verticalMark.getHeight() / 2, null);
		canvas.drawBitmap(FaceSwapView.verticalMark, (right + left) / 2 - FaceSwapView.verticalMark.getWidth() / 2, bottom
				- FaceSwapView.verticalMark.getHeight() / 2, null);
	}

	// Returns true only when one of the four edge handles was hit
	boolean onTouchDown(float x, float y) {
		// Each handle is a circle whose radius is the horizontal mark's height, tested left, top,
		// right, bottom, so the first match wins where they overlap. With a 40 px mark, left 100
		// and midpoint y 200, a touch at (120, 230) is about 36 px away and grabs the left handle.
		if (Math.sqrt(Math.pow(left - x, 2) + Math.pow(((top + bottom) / 2 - y), 2)) <= FaceSwapView.horizontalMark.getHeight()) {
			leftTouch = touch = true;
		}
		else if(Math.sqrt(Math.pow(((left + right) / 2 - x), 2) + Math.pow((top - y), 2)) <= FaceSwapView.horizontalMark.getHeight()) {
			topTouch = touch = true;

		}
		else if(Math.sqrt(Math.pow(right - x, 2) + Math.pow(((top + bottom) / 2 - y), 2)) <= FaceSwapView.horizontalMark.getHeight()) {
			rightTouch = touch = true;

		}
		else if(Math.sqrt(Math.pow((left + right) / 2 - x, 2) + Math.pow(bottom - y, 2)) <= FaceSwapView.horizontalMark.getHeight()) {
			bottomTouch = touch = true;

		}
		else {
			// A touch strictly inside the box but on no handle starts a whole-box move yet still
			// returns false; touches outside set nothing.
			if (y < bottom && y > top
					&& x > left && x < right) {
				moveAll = true;
			}
			return false;
		}
		return true;
	}
	boolean touch(float x, float y) {
		// Strict comparisons, so a point exactly on an edge counts as outside.
		if (y < bottom && y > top
				&& x > left && x < right) {
			return true;
		}
		return false;
	}
	/**
	 * dx and dy are the finger's movement since the last event. Only one edge applies per call, in
	 * the order left, right, bottom, top, and a resize is refused if it would leave less than one
	 * mark's width or height. With left 100, right 300, mark width 40 and dx 50: 200 < 260, so
	 * left becomes 150 and right 250.
	 */
	void onTouchMove(float dx, float dy) {
		// Edge handles resize the oval symmetrically around its centre
		if (leftTouch && left + 2 * dx < right - FaceSwapView.horizontalMark.getWidth()) {
			left += dx;
			right -= dx;
		}
		else if (rightTouch && right + 2 * dx > left + FaceSwapView.horizontalMark.getWidth()) {
			right += dx;
			left -= dx;
		}
		else if (bottomTouch && bottom + 2 * dy > top + FaceSwapView.horizontalMark.getHeight()) {
			top -= dy;
			bottom += dy;
		}
		else if (topTouch && top + FaceSwapView.horizontalMark.getHeight() < bottom - 2 * dy) {
			top += dy;
			bottom -= dy;
		}

		if (moveAll) {
			boolean yLimit = false;
			boolean xLimit = false;
			// An axis that would cross the view's bounds is frozen while the other one still
			// moves; if both would cross, the box stays put.
			if (left + dx < 0 || right + dx >= FaceSwapView.viewWidth) {
				xLimit = true;
			}
			if (top + dy <= 0 || bottom + dy >= FaceSwapView.viewHeight) {
				yLimit = true;
			}
			if (!yLimit && !xLimit) {
				left += dx;
				right += dx;
				top += dy;
				bottom += dy;
			} else if (!yLimit || !xLimit) {
				if (yLimit) {
					left += dx;
					right += dx;
				} else if (xLimit) {
					top += dy;
					bottom += dy;
				}
			}
		}
		// The right and bottom edges are clamped to the original image's size, not the view's.
		if (left < 0)
			left = 0;
		if (right > FaceSwapView.originalImage.getWidth())
			right = FaceSwapView.originalImage.getWidth();
		if (top <= 0)
			top = 0;
		if (bottom > FaceSwapView.originalImage.getHeight())
			bottom = FaceSwapView.originalImage.getHeight();
	}

	public boolean isLeftTouch() {
		return leftTouch;
	}

	public void setLeftTouch(boolean leftTouch) {
		this.leftTouch = leftTouch;
	}

	public boolean isRightTouch() {
		return rightTouch;
	}

	public void setRightTouch(boolean rightTouch) {
		this.rightTouch = rightTouch;
	}

	public boolean isTopTouch() {
		return topTouch;
	}

	public void setTopTouch(boolean topTouch) {
		this.topTouch = topTouch;
	}

	public boolean isBottomTouch() {
		return bottomTouch;
	}

	public void setBottomTouch(boolean bottomTouch) {
		this.bottomTouch = bottomTouch;
	}

	public boolean isTouch() {
		return touch;
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	public boolean isMoveAll() {
		return moveAll;
	}

	public void setMoveAll(boolean moveAll) {
		this.moveAll = moveAll;
	}

	/**
	 * Ends the gesture; without it the next onTouchDown would start with the old handle or move
	 * flag still set.
	 */
	void onTouchUp() {
		leftTouch = topTouch = rightTouch = bottomTouch = moveAll = touch = false;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

}
