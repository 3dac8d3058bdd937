/*
 * Static scaling state and helpers for fitting layouts to the screen. The factors scaleX, scaleY
 * and globalScale multiply RelativeLayout margins, sizes and button text sizes. Until callers set
 * them, the factors stay 1, so sizes are unchanged except for the 0.9 factor on button text.
 */
package belrivio.trains.goog.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ViewScaler
{
	public static MediaPlayer mediaPlayer;
	public static String soundPath;

	public static float scaleX = 1f;

	public static float scaleY = 1f;

	public static boolean isScaled = false;

	public static float globalScale = 1f;

	public static float buttonTextScale = 0.9f;

	public static float buttonScale = 0.9f;

	public static float designWidth = 480f;

	public static float designHeight = 800f;

	public static float titleTextSize = 32;

	public static float bodyTextSize = 15;

	public static float offsetX;
	public static float offsetY;

	public static float scale(final float origValue)
	{
		return globalScale * scaleX * origValue;
	}

	public static void scaleLayout(final View view, final float scaledByWidth, final float scaledByHeight, final boolean skipHeight, final boolean skipWidth)
	{
		// Throws ClassCastException unless the view has RelativeLayout params. Results are
		// truncated to int: with globalScale 1 and scaledByWidth 1.5, a width of 100 and
		// leftMargin of 15 become 150 and 22.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();

		params.leftMargin = (int)(globalScale * scaledByWidth * params.leftMargin);
		params.topMargin = (int)(globalScale * scaledByHeight * params.topMargin);

		if (!skipHeight)
		{
			params.height = (int)(globalScale * scaledByHeight * params.height);
		}
		if (!skipWidth)
		{
			params.width = (int)(globalScale * scaledByWidth * params.width);
		}

		view.setLayoutParams(params);
	}

	public static void scaleButton(final View view)
	{
		final Button button = (Button)view;
		// getTextSize is in pixels, so the new size is set in pixels too. At scale 1, a 20 px
		// label becomes 18 px.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(button.getTextSize() * buttonTextScale));

		scaleLayout(button, scaleX, scaleY, false, false);
	}

	public static void scaleView(final View view)
	{
		scaleLayout(view, scaleX, scaleY, false, false);
	}


	public static int getDrawableId(final Activity activity, final String name)
	{
		final Resources activityResources = activity.getResources();
		final String packageName = activity.getApplicationContext().getPackageName();
		// Returns 0 when no drawable has that name.
		return activityResources.getIdentifier(name, "drawable", packageName);
	}

}
