/*
 * start finds the launcher by the same intent query a home screen uses, drives it through
 * Robolectric's full setup and lets queued work run. It then prints the visible view tree and
 * draws the screen to a PNG. The server is stopped in finally even when a step throws, and print
 * does a depth-first walk for the listing.
 */
package belrivio.trains.goog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import leaderboard.LeaderboardStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric hosts the app. Runs the leaderboard stand-in on the port the SDK's
 * serverUrl asset names, opens the manifest's launcher activity, prints what the screen lists and
 * saves a picture of it to target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		final LeaderboardStandIn server = LeaderboardStandIn.start(18690);
		try
		{
			// Robolectric's MediaPlayer needs media info for each data source; this gives every
			// source a 1000 ms length and no preparation delay, so the music player can be
			// created.
			ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
			final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			final List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0);
			// The first matching activity is used; with none, get(0) throws.
			final Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name)
					.asSubclass(Activity.class);
			// setup runs create, start, post-create and resume, and makes the window visible.
			final Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
			// About two seconds of real time for other threads to post their results, with each
			// idle running whatever the main looper has due.
			for (int i = 0; i < 20; i++)
			{
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			final View root = activity.getWindow().getDecorView();
			System.out.println("Started " + start.getName());
			print(root, "");
			// Sized to the decor view after layout; the NATIVE graphics mode makes draw put real
			// pixels into it.
			final Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			final File file = new File("target/start.png");
			// Creates target if it is missing.
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file))
			{
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + file.getAbsolutePath());
		}
		finally
		{
			server.stop();
		}
	}

	private static void print(final View view, final String indent)
	{
		// A view that is not visible is left out together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		String line = indent + view.getClass().getSimpleName();
		// A positive id skips views that have none, but the name lookup can still throw.
		if (view.getId() > 0 && view.getResources() != null)
		{
			try
			{
				line += " #" + view.getResources().getResourceEntryName(view.getId());
			}
			catch (final RuntimeException e)
			{
				// an id made in code has no name
			}
		}
		if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
		System.out.println(line);
		if (view instanceof ViewGroup)
		{
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i), indent + "  ");
		}
	}
}
