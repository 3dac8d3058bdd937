/*
 * Second step of the splash flip. It swaps the splash for the game view, spins the container with
 * a decelerating Rotate3dAnimation, and marks the activity as started.
 */
package belrivio.trains.goog.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import belrivio.trains.goog.Rotate3dAnimation;

final class FlipAnimationStarter implements Runnable
{
	final AbstractMainActivity activity;

	FlipAnimationStarter(final AbstractMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Find the center of the container
		final float centerX = activity.container.getWidth() / 2.0f;
		final float centerY = activity.container.getHeight() / 2.0f;

		// Replace the splash with the game view
		activity.splashView.setVisibility(View.GONE);
		activity.getGameView().setVisibility(View.VISIBLE);
		activity.getGameView().requestFocus();

		// The pivot is the container centre computed above. getWidth and getHeight return 0 before
		// layout, so this relies on the container already being laid out.
		final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 720, centerX, centerY, 310.0f, false);
		rotation.setDuration(2000);
		// fillAfter keeps the final transform once the 2000 ms run ends instead of snapping back.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		activity.container.startAnimation(rotation);

		// Set only after the animation has started, so any check of started sees the game view
		// already shown.
		activity.started = true;
	}
}
