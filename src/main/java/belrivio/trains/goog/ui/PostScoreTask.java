/*
 * Background task that posts the timer view's elapsed time to the leaderboard for the current
 * level. It does this only when the service is active, and it always returns null.
 */
package belrivio.trains.goog.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.welvirix.service.Welvirix_ServiceController;

class PostScoreTask extends AsyncTask
{
	final MainActivity activity;

	PostScoreTask(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params)
	{
		if (Welvirix_ServiceController.isServiceActive())
		{
			try
			{
				// post the score to the service
				Welvirix_ServiceController.postScore(MainActivity.leaderboardId(activity.level), (int)activity.timerView.getElapsedTime());
			}
			catch (final Exception e)
			{
				Log.e("MainActivity", "Cannot use leaderboard", e);
				// A toast must be shown on the UI thread, so the failure message goes through
				// runOnUiThread.
				activity.runOnUiThread(new ToastRunnable(this));
			}
		}
		return null;
	}
}
