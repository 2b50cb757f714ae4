/*
 * Holds one face bitmap laid on a canvas, with a center, a scale and a rotation, and draws itself
 * with an optional white outline when selected. centerX and centerY are the pivot for drawing, hit
 * testing and dragging. x and y only seed the center at construction, and later setX or setY calls
 * do not move the drawn image. Touch handling runs in the order down, move, up: down selects the
 * face if the touch hits it, move shifts the center within FaceSwapView's static bounds, and up
 * deselects.
 */
package com.vellanor.face.swap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class FaceAdjustment {
	Bitmap faceImage;
	float x,y,scaleFactor=1.0f,angle, centerX, centerY;
	boolean isSelected;
	Paint paint;
	Matrix matrix;
	Paint selectPaint;
	FaceAdjustment(Bitmap faceImage, float x1, float y1){
		this.faceImage = faceImage;
		x=x1;
		y=y1;
		// The center is the bitmap's midpoint. For example, x = 10 with a 100 px wide image gives
		// centerX = 60.
		centerX= x+0.5f*faceImage.getWidth();
		centerY= y+0.5f*faceImage.getHeight();
		matrix= new Matrix();
		new Paint();
		selectPaint = new Paint();
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setColor(Color.WHITE);
		selectPaint.setAntiAlias(true);
	}
	void onDraw(Canvas g){
		g.save();
		// Rotating and then scaling about the same center turns and grows the image in place. save
		// and restore keep the canvas transform unchanged for other drawing.
		g.rotate(angle, centerX, centerY);
		g.scale(scaleFactor, scaleFactor,centerX, centerY);
	g.drawBitmap(faceImage, (float) (centerX- 0.5*faceImage.getWidth()), (float) (centerY- 0.5*faceImage.getHeight()), paint);
		if(isSelected){
			// The outline is drawn inside the same transform, so it rotates and scales with the
			// image.
			g.drawRect((float) (centerX- 0.5*faceImage.getWidth()), (float) (centerY- 0.5*faceImage.getHeight()), (float) (centerX+0.5*faceImage.getWidth()), (float) (centerY+0.5*faceImage.getHeight()), selectPaint);
		}
		g.restore();
	}
	
	void onTouchDown(float touchX, float touchY){
		
		// Each touch down replaces the selection, so touching outside the face deselects it.
		isSelected= isTouched(touchX, touchY);
		Log.d("FaceSwap","selected "+ isSelected);
	}
	void onTouchMove(float dx, float dy){
		Log.d("FaceSwap","dx "+dx+" dy "+ dy);
		centerX+=dx;
		centerY+=dy;
        // Clamps the center to [0, viewWidth]. For example, 790 + 30 with viewWidth 800 becomes
        // 800, so up to half the image can extend past the edge.
        centerX=centerX < 0 ? 0 : centerX > FaceSwapView.viewWidth ? FaceSwapView.viewWidth :centerX;
        centerY = centerY < 0 ? 0 : centerY> FaceSwapView.viewHeight ? FaceSwapView.viewHeight : centerY;
	}
	void onTouchUp(){
		isSelected= false;
	}
	boolean isTouched(float touchX, float touchY){
		// Uses the scaled size but ignores the rotation angle, and the edges are excluded. For
		// example, width 100, scale 2 and centerX 200 accept touchX strictly between 100 and 300.
		return (touchX> centerX-0.5*faceImage.getWidth()* scaleFactor && touchX < centerX+0.5*faceImage.getWidth()* scaleFactor && touchY > centerY-0.5*faceImage.getHeight()*scaleFactor && touchY<centerY+0.5*faceImage.getHeight()* scaleFactor);
	}
	public Bitmap getFaceImage() {
		return faceImage;
	}
	public void setFaceImage(Bitmap faceImage) {
		this.faceImage = faceImage;
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getScaleFactor() {
		return scaleFactor;
	}
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
		Log.d("FaceSwap","scaleFactor "+ scaleFactor);
	}
	public float getAngle() {
		return angle;
	}
	public void setAngle(float dAngle) {
		this.angle = dAngle;
	}
	public float getCenterX() {
		return centerX;
	}
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	public float getCenterY() {
		return centerY;
	}
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	

}
