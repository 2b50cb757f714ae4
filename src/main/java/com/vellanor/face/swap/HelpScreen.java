/*
 * Shows one of two help images in a borderless, cancelable dialog over an otherwise empty
 * activity, chosen by the integer "option" intent extra. A missing extra or an option of 0 closes
 * the activity at once, and any way the dialog closes also finishes it.
 */
package com.vellanor.face.swap;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class HelpScreen  extends Activity {
	static final public int CUSTOM_DIALOG_ID = 1;
	/**
	 * Expected values of the "option" extra; any other non-zero value still opens the dialog but
	 * leaves its background unset.
	 */
	static public int HELP_SCREEN_FIRST = 1,HELP_SCREEN_SECOND =2;
	int option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("FaceSwap", "option " + getIntent().getIntExtra("option", 0));
		// Must be set before showDialog, since onCreateDialog reads it to choose the image.
		option = getIntent().getIntExtra("option", 0);
		// finish() does not leave onCreate, so return before showDialog.
		if(option==0) {
			finish();
			return;
		}
		showDialog(CUSTOM_DIALOG_ID);

	}
	@Override
	public void onBackPressed() {
		dismissDialog(CUSTOM_DIALOG_ID);
		finish();
		super.onBackPressed();
	}
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = new Dialog(this);

		switch(id) {
		case CUSTOM_DIALOG_ID:
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.helpscreen);
			RelativeLayout parent = (RelativeLayout) dialog.findViewById(R.id.parent);

			if(option == HELP_SCREEN_FIRST)
				parent.setBackgroundResource(R.drawable.help_info_1);
			else if(option== HELP_SCREEN_SECOND)

				parent.setBackgroundResource(R.drawable.help_info_2);



			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			// Cancel (back or an outside tap) and dismiss both end the activity, so closing the
			// dialog never leaves the blank host on screen.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
					finish();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
					finish();

				}

			});
			ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancelbtn);

			// Swallows taps on the help image so they don't reach the dialog
			parent.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view) {
				}
			});
			cancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					finish();
				}
			});
			break;
		}
		return dialog;
	}
}
