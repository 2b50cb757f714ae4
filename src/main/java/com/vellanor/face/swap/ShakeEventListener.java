/*
 * Logs "shake" under the tag FaceSwap whenever one accelerometer reading's magnitude exceeds 2.5
 * g, about 24.5 m/s²; it keeps no state, so each reading is judged alone.
 */
package com.vellanor.face.swap;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Notices a shake of the device: an acceleration well past gravity.
 */
public class ShakeEventListener implements SensorEventListener {
	static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Gravity alone, 9.81, stays below the threshold; a reading of (30, 20, 9) gives about
		// 37.2 and passes it.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
			Log.d("FaceSwap", "shake");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
