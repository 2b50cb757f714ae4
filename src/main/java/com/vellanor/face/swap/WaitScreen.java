/*
 * An activity that runs only the base onCreate and sets no layout.
 */
package com.vellanor.face.swap;

import android.app.Activity;
import android.os.Bundle;

public class WaitScreen extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
