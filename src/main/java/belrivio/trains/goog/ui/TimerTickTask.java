package belrivio.trains.goog.ui;

import java.util.TimerTask;

class TimerTickTask extends TimerTask
{
	final TimerTextView view;

	TimerTickTask(final TimerTextView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// Runs on the Timer thread; post moves refreshText() onto the view's UI thread.
		this.view.post(new PostTickRunnable(this));
	}
}
