/*
 * Image loading listener for the game background. It shows a non-cancelable "Loading..." dialog
 * when loading starts and sets the loaded bitmap as the container background on success. If
 * loading fails or is cancelled, it finishes the activity.
 */
package belrivio.trains.goog.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProgressLoadListener implements ImageLoadingListener
{
	final MainActivity activity;

	ProgressDialog progressDialog;

	ProgressLoadListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(final String imageUri, final View view)
	{
		progressDialog = ProgressDialog.show(activity, null, "Loading...", true, false);
	}

	@Override
	public void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap)
	{
		activity.container.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// progressDialog is assigned only in onLoadingStarted, so every later callback depends on
		// that callback having run first.
		progressDialog.dismiss();

		// Mode 4 also shows the extra-hard dialog, after the background is in place.
		if (activity.mode == 4)
		{
			activity.showExtraHardDialog();
		}
	}

	@Override
	public void onLoadingFailed(final String imageUri, final View view, final FailReason failure)
	{
		progressDialog.dismiss();
		activity.finish();
	}

	@Override
	public void onLoadingCancelled(final String imageUri, final View view)
	{
		progressDialog.dismiss();
		activity.finish();
	}

}
