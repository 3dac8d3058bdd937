/*
 * Animation callbacks for the splash flip. When the first animation ends, the next step is posted
 * to the container as a FlipAnimationStarter, so it runs on the UI thread after the current
 * callback has returned.
 */
package belrivio.trains.goog.ui;

import android.view.animation.Animation;

import belrivio.trains.goog.GameSettings;

final class FlipAnimationListener implements Animation.AnimationListener
{
	final AbstractMainActivity activity;

	FlipAnimationListener(final AbstractMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation)
	{
		activity.container.post(new FlipAnimationStarter(activity));
	}

	@Override
	public void onAnimationRepeat(final Animation animation)
	{

	}

	@Override
	public void onAnimationStart(final Animation animation)
	{
		GameSettings.getInstance().isSoundOn();
	}
}
