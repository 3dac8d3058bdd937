/*
 * Drives CategoryActivity, the level list, under Robolectric and checks what it shows and starts.
 * It checks each row's thumbnail and stars as read from the LEVEL preferences, the looping music,
 * and the remove-ads button against StorePurchases. It also checks the ad holder and one-time
 * notice in the MenuActivity that a row click opens. setUp resets the statics that outlive an
 * activity, and tearDown clears store purchases so one test's buy cannot leak into the next.
 * Helpers launch the activity and drain the main looper, find views inside list rows, and build a
 * level's menu from the intent the list starts for a result.
 */
package belrivio.trains.goog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import belrivio.trains.goog.GameApplication;
import belrivio.trains.goog.R;

import unnamed.StorePurchases;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest
{
	@Before
	public void setUp()
	{
		// Every media source reports a 1000 ms duration with no preparation delay, so the shadow
		// player can prepare and start the music without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The shared player and both switches are statics, so each test starts from a null player
		// with ads and autoplay on, whatever the previous test left.
		ViewScaler.mediaPlayer = null;
		CategoryActivity.showAds = true;
		CategoryActivity.autoPlay = true;
	}

	@After
	public void tearDown()
	{
		// A purchase recorded by StorePurchases.buy would otherwise make later launches see the
		// app as paid.
		StorePurchases.clear();
	}

	private static void idle()
	{
		// Runs every task posted to the main looper, so work queued by setup or a click has
		// happened before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CategoryActivity launch()
	{
		// setup() takes the activity through create, start and resume; the idle after it lets
		// posted work such as filling the list finish.
		final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		idle();
		return activity;
	}

	private static ImageView rowImage(final CategoryActivity activity, final int row, final int id)
	{
		// getChildAt counts laid-out row views, not adapter positions; the tests rely on all three
		// rows being laid out, as the first test's child count of 3 checks.
		return (ImageView)((ListView)activity.findViewById(R.id.levelList)).getChildAt(row).findViewById(id);
	}

	private static boolean lit(final ImageView star)
	{
		// Drawables from the same resource share one ConstantState, so this tells whether the star
		// shows the staron resource without comparing pixels.
		return star.getDrawable().getConstantState() == star.getContext().getDrawable(R.drawable.staron).getConstantState();
	}

	private static int centre(final Bitmap bitmap)
	{
		// A single pixel stands for the image, so a decoded resource can be matched against the
		// bitmap the row loaded.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static MenuActivity openMenu(final CategoryActivity activity, final int level)
	{
		// The row click must start MenuActivity for a result; the menu is then built from that
		// same intent, as the system would, after checking it carries the clicked level.
		shadowOf((ListView)activity.findViewById(R.id.levelList)).performItemClick(level);
		final Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(level, intent.getIntExtra("level", -1));
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		idle();
		return menu;
	}

	@Test
	public void launchShowsThreeLevelsWithThumbnailsAndStarsAndStartsMusic() throws Exception
	{
		final Context context = GameApplication.getInstance();
		// level0 is absent and so counts as 0 stars, level1 holds 2 and level2 holds 3, matching
		// the stars array below.
		context.getSharedPreferences("LEVEL", Context.MODE_PRIVATE).edit().putInt("level1", 2).putInt("level2", 3).commit();
		final CategoryActivity activity = launch();

		assertEquals(3, ((ListView)activity.findViewById(R.id.levelList)).getChildCount());
		final int[] thumbnails = { R.drawable.game1, R.drawable.game2, R.drawable.game3 };
		final int[] stars = { 0, 2, 3 };
		for (int row = 0; row < 3; row++)
		{
			final ImageView thumbnail = rowImage(activity, row, R.id.gameImage);
			// Thumbnails arrive asynchronously, so this sleeps and drains the looper up to 100
			// times, about 5 seconds, until a BitmapDrawable is set.
			for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++)
			{
				Thread.sleep(50);
				idle();
			}
			final Bitmap expected = BitmapFactory.decodeResource(context.getResources(), thumbnails[row]);
			assertEquals(centre(expected), centre(((BitmapDrawable)thumbnail.getDrawable()).getBitmap()));
			// A row with s stars has easy lit for s > 0, medium for s > 1 and hard for s > 2; row
			// 1 with 2 stars gives lit, lit, unlit.
			assertEquals(stars[row] > 0, lit(rowImage(activity, row, R.id.easyImage)));
			assertEquals(stars[row] > 1, lit(rowImage(activity, row, R.id.mediumImage)));
			assertEquals(stars[row] > 2, lit(rowImage(activity, row, R.id.hardImage)));
		}
		// Launching must both start ViewScaler's shared player and set it to loop.
		assertTrue(ViewScaler.mediaPlayer.isPlaying());
		assertTrue(ViewScaler.mediaPlayer.isLooping());
	}

	// Back on the list: the level's menu coming back refreshes its stars
	@Test
	public void returnFromLevelMenuRefreshesStars()
	{
		final CategoryActivity activity = launch();
		shadowOf((ListView)activity.findViewById(R.id.levelList)).performItemClick(1);
		final Intent menu = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Before the menu returns, level 1 has nothing stored, so its easy star is unlit.
		assertFalse(lit(rowImage(activity, 1, R.id.easyImage)));

		// The star stored while the menu is open only shows once a result arrives; RESULT_CANCELED
		// is enough, so the refresh does not hang on the result code.
		activity.getSharedPreferences("LEVEL", Context.MODE_PRIVATE).edit().putInt("level1", 1).commit();
		shadowOf(activity).receiveResult(menu, Activity.RESULT_CANCELED, null);
		idle();

		assertTrue(lit(rowImage(activity, 1, R.id.easyImage)));
		assertFalse(lit(rowImage(activity, 1, R.id.mediumImage)));
	}

	@Test
	public void removeAdsPurchaseLeavesAppUnpaidUntilStoreHoldsOne()
	{
		CategoryActivity activity = launch();
		// Without a store purchase, the click must leave the app unpaid and the button visible.
		activity.findViewById(R.id.removeAdsBtn).performClick();
		idle();
		assertFalse(GameApplication.getInstance().isPurchased());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.removeAdsBtn).getVisibility());

		// The purchase is only seen by a fresh launch, which then hides the button and keeps the
		// level menu's ad holder gone.
		StorePurchases.buy("removeads");
		activity = launch();
		assertTrue(GameApplication.getInstance().isPurchased());
		assertEquals(View.GONE, activity.findViewById(R.id.removeAdsBtn).getVisibility());
		assertEquals(View.GONE, openMenu(activity, 0).findViewById(R.id.adHolder).getVisibility());
	}

	@Test
	public void menuAdsShowNoticeOpenStoreAndHideOnClick()
	{
		final CategoryActivity activity = launch();
		final MenuActivity menu = openMenu(activity, 0);
		final View holder = menu.findViewById(R.id.adHolder);
		assertEquals(View.VISIBLE, holder.getVisibility());

		final ViewGroup content = (ViewGroup)menu.findViewById(android.R.id.content);
		final TextView notice = (TextView)((ViewGroup)content.getChildAt(1)).getChildAt(0);
		assertTrue(notice.getText().toString().contains("After clicking an ad the banner will disappear."));
		// The notice is still visible at 9.5 s and gone by 10 s, which pins its timeout between
		// those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		assertEquals(View.VISIBLE, notice.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, notice.getVisibility());

		// Tapping the custom ad opens the market URL with ACTION_VIEW and hides the whole holder.
		menu.findViewById(R.id.customAd).performClick();
		final Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(AbstractMainActivity.marketUrl, store.getDataString());
		assertEquals(View.GONE, holder.getVisibility());

		// The notice shows once; a banner click hides the ads as well.
		CategoryActivity.showAds = true;
		// showAds is switched back on so the second menu shows ads again; its content holds one
		// child, so the notice overlay is not added a second time.
		final MenuActivity second = openMenu(activity, 1);
		assertEquals(1, ((ViewGroup)second.findViewById(android.R.id.content)).getChildCount());
		second.findViewById(R.id.adView).performClick();
		assertEquals(View.GONE, second.findViewById(R.id.adHolder).getVisibility());
		// The banner click clears the static flag itself, not just this menu's holder.
		assertFalse(CategoryActivity.showAds);
	}
}
