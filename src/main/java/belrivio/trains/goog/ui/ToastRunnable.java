/*
 * Shows the long leaderboard-failure toast, using the PostScoreTask's activity as context.
 * PostScoreTask runs it through runOnUiThread.
 */
package belrivio.trains.goog.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
	final PostScoreTask task;

	ToastRunnable(final PostScoreTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		Toast.makeText(task.activity, "Cannot connect to Leader board service", Toast.LENGTH_LONG).show();
	}
}
