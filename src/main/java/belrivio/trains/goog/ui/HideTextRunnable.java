/*
 * Hides the TextView it was built with by setting it GONE, so it also gives up its layout space,
 * whenever it runs.
 */
package belrivio.trains.goog.ui;

import android.view.View;
import android.widget.TextView;

class HideTextRunnable implements Runnable
{
	final MenuActivity activity;

	private final TextView view;

	HideTextRunnable(final MenuActivity activity, final TextView view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run()
	{
		view.setVisibility(View.GONE);
	}
}
