/*
 * Refreshes the timer view's text on the UI thread, where TimerTickTask posts it on each tick.
 */
package belrivio.trains.goog.ui;

class PostTickRunnable implements Runnable
{
	final TimerTickTask task;

	PostTickRunnable(final TimerTickTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		this.task.view.refreshText();
	}
}
