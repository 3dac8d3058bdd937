/*
 * Covers the level menu, the game board, the complete screen and the settings screen under
 * Robolectric, building each activity from the intent the previous one started. Progress lives in
 * the LEVEL preferences as one int per level under levelN, holding the highest mode passed (1
 * easy, 2 medium, 3 hard, 4 extra hard); the menu reads it to lock or start modes. Helpers seed
 * that value, build menus and boards, read the card layout from MemoryModel's private cards array
 * by reflection, and tap both cards of each icon to win a board. Results are handed back with
 * receiveResult, so the order of finishing and returning is explicit in each test.
 */
package belrivio.trains.goog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import belrivio.trains.goog.GameSettings;
import belrivio.trains.goog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.MemoryModel;

/**
 * The level menu, finishing a level and the settings screen, with the rules they
 * rest on: the unlock toasts, the columns per mode and the stored level value.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	private Context context;

	@Before
	public void setUp()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		this.context = RuntimeEnvironment.getApplication();
		// Each test gets a fresh player from the music resource in ViewScaler's static field.
		ViewScaler.mediaPlayer = MediaPlayer.create(this.context, R.raw.music);
	}

	@Test
	public void levelMenuStartsUnlockedModesAndToastsLockedOnes()
	{
		final CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		((ListView)list.findViewById(R.id.levelList)).performItemClick(null, 1, 1);
		final Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("level", -1));

		// Level 1 with 0 stored: medium and hard refuse with a toast, easy and extra hard start.
		final MenuActivity fresh = menu(1, 0);
		assertLocked(fresh, R.id.mediumBtn, "You must pass easy mode");
		assertLocked(fresh, R.id.hardBtn, "You must pass easy mode");
		// Extra hard starts with nothing passed, so mode 4 needs no unlock.
		assertStarts(fresh, R.id.extraHardBtn, 1, 4);
		// Boards left with Back unlock nothing; a pass stored meanwhile counts on return.
		final Intent easy = assertStarts(fresh, R.id.easyBtn, 1, 1);
		// receiveResult replays the board returning to the menu, which is when the menu rereads
		// LEVEL.
		shadowOf(fresh).receiveResult(easy, Activity.RESULT_CANCELED, null);
		assertLocked(fresh, R.id.mediumBtn, "You must pass easy mode");
		assertLocked(fresh, R.id.hardBtn, "You must pass easy mode");
		// The same cancelled result a second time, now with level1 at 1, unlocks medium, so the
		// stored value decides and not the result code.
		levels().edit().putInt("level1", 1).commit();
		shadowOf(fresh).receiveResult(easy, Activity.RESULT_CANCELED, null);
		assertStarts(fresh, R.id.mediumBtn, 1, 2);

		// Stored 1 opens medium but not hard; stored 2 opens hard, each mode needing the one
		// before.
		final MenuActivity easyPassed = menu(1, 1);
		assertLocked(easyPassed, R.id.hardBtn, "You must pass medium mode");
		assertStarts(easyPassed, R.id.mediumBtn, 1, 2);
		assertStarts(menu(1, 2), R.id.hardBtn, 1, 3);
	}

	@Test
	public void winningPairEndsLevelAndCompleteScreenDealsAgainOrReturnsToMenu() throws Exception
	{
		final MenuActivity menu = menu(0, 0);
		menu.findViewById(R.id.easyBtn).performClick();
		// The board is built from the intent the easy button started, so it carries level 0 and
		// mode 1.
		final Intent boardIntent = shadowOf(menu).getNextStartedActivity();
		final MainActivity board = Robolectric.buildActivity(MainActivity.class, boardIntent).setup().get();
		idle();

		// Kept to show that dealing again makes a new model object.
		final MemoryModel firstDeal = model(board);
		winAndCheckLastPairEndsLevel(board);
		// An easy win on level 0 stores mode 1.
		assertEquals(1, levels().getInt("level0", 0));

		Intent done = shadowOf(board).getNextStartedActivity();
		assertEquals(CompleteActivity.class.getName(), done.getComponent().getClassName());
		CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, done).setup().get();
		// Again finishes the complete screen; its result code, handed to the board, must make the
		// board deal again instead of finishing.
		complete.findViewById(R.id.againBtn).performClick();
		assertTrue(complete.isFinishing());
		shadowOf(board).receiveResult(done, shadowOf(complete).getResultCode(), null);

		// A fresh board: a new deal with every card face down, and the screen stays.
		assertFalse(board.isFinishing());
		assertNotSame(firstDeal, model(board));
		for (int i = 0; i < model(board).getCardCount(); i++)
		{
			// notfound is the face-down image, so the whole new deal starts hidden.
			assertEquals(R.drawable.notfound, model(board).getCardImage(i));
		}

		// An easy win keeps a higher mode already passed.
		levels().edit().putInt("level0", 3).commit();
		winAndCheckLastPairEndsLevel(board);
		// The stored 3 is kept rather than replaced by the easy win's 1.
		assertEquals(3, levels().getInt("level0", 0));
		done = shadowOf(board).getNextStartedActivity();
		complete = Robolectric.buildActivity(CompleteActivity.class, done).setup().get();
		// Menu gives a result that finishes the board, and the board's result in turn finishes the
		// level menu.
		complete.findViewById(R.id.menuBtn).performClick();
		shadowOf(board).receiveResult(done, shadowOf(complete).getResultCode(), null);
		assertTrue(board.isFinishing());

		shadowOf(menu).receiveResult(boardIntent, shadowOf(board).getResultCode(), null);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void extraHardEndsOnTheWinningPairStoringItsModeAndBackLeavesTheBoard() throws Exception
	{
		// Level 2 starts at 1 so the extra hard win has a value to overwrite with 4.
		levels().edit().putInt("level2", 1).commit();
		final MainActivity board = board(2, 4);

		final MemoryModel model = model(board);
		final int[] cards = cards(model);
		// No large image is tapped between pairs here; each round checks the complete screen has
		// not started before the last pair.
		for (int icon = 0; icon < cards.length / 2; icon++)
		{
			assertNull(shadowOf(board).getNextStartedActivity());
			selectPair(board, cards, icon);
		}
		// No large image to tap first: the winning pair itself ends the level.
		assertEquals(4, levels().getInt("level2", 0));
		final Intent done = shadowOf(board).getNextStartedActivity();
		assertEquals(CompleteActivity.class.getName(), done.getComponent().getClassName());

		final CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, done).setup().get();
		// Back on the complete screen still finishes the board, with RESULT_OK.
		complete.onBackPressed();
		shadowOf(board).receiveResult(done, shadowOf(complete).getResultCode(), null);
		assertTrue(board.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
	}

	@Test
	public void boardMenuOpensSettingsKeptInGameSettingsAndItsMenuClosesThem()
	{
		final MainActivity board = board(0, 1);
		final Menu boardMenu = new RoboMenu(board);
		// RoboMenu gives an in-memory menu to inflate into; selecting the preferences item must
		// report it handled and start PreferencesActivity.
		board.onCreateOptionsMenu(boardMenu);
		assertTrue(board.onOptionsItemSelected(boardMenu.findItem(R.id.menu_preferences)));
		final Intent opened = shadowOf(board).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), opened.getComponent().getClassName());

		GameSettings.getInstance().setHighScore(9);
		PreferencesActivity settings = settings(opened);
		final TextView highScore = (TextView)settings.findViewById(R.id.hiscore);
		// The high score shows with a leading space; resetting shows " - " and leaves 200 in
		// GameSettings.
		assertEquals(" 9", highScore.getText().toString());
		settings.findViewById(R.id.button_reset_hiscore).performClick();
		assertEquals(" - ", highScore.getText().toString());
		assertEquals(200, GameSettings.getInstance().getHighScore());

		// Fruits is checked by default; sports sets mode 2, and the sound box starts checked and
		// clicks off.
		assertTrue(checked(settings, R.id.radio_mode_fruits));
		settings.findViewById(R.id.radio_mode_sports).performClick();
		assertEquals(2, GameSettings.getInstance().getMode());
		assertTrue(checked(settings, R.id.checkbox_sound));
		settings.findViewById(R.id.checkbox_sound).performClick();
		assertFalse(GameSettings.getInstance().isSoundOn());

		// Opened again, the screen shows what was kept.
		settings = settings(opened);
		assertEquals(" - ", ((TextView)settings.findViewById(R.id.hiscore)).getText().toString());
		assertTrue(checked(settings, R.id.radio_mode_sports));
		assertFalse(checked(settings, R.id.radio_mode_fruits));
		assertFalse(checked(settings, R.id.checkbox_sound));

		final Menu settingsMenu = new RoboMenu(settings);
		settings.onCreateOptionsMenu(settingsMenu);
		// The close item finishes the settings screen.
		settings.onOptionsItemSelected(settingsMenu.findItem(R.id.menu_close));
		assertTrue(settings.isFinishing());
	}

	private SharedPreferences levels()
	{
		return this.context.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MenuActivity menu(final int level, final int stored)
	{
		// Written before the menu is built, because the menu reads the stored mode when it is
		// created.
		levels().edit().putInt("level" + level, stored).commit();
		return Robolectric.buildActivity(MenuActivity.class,
				new Intent(this.context, MenuActivity.class).putExtra("level", level)).setup().get();
	}

	private MainActivity board(final int level, final int mode)
	{
		final MainActivity board = Robolectric.buildActivity(MainActivity.class,
				new Intent(this.context, MainActivity.class).putExtra("level", level).putExtra("mode", mode)).setup().get();
		idle();
		return board;
	}

	private static PreferencesActivity settings(final Intent intent)
	{
		return Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
	}

	private static boolean checked(final Activity activity, final int id)
	{
		return ((CompoundButton)activity.findViewById(id)).isChecked();
	}

	private static void assertLocked(final MenuActivity menu, final int button, final String toast)
	{
		// The toast shadow is reset so the assert sees only this click's toast, and no activity
		// may start.
		ShadowToast.reset();
		menu.findViewById(button).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static Intent assertStarts(final MenuActivity menu, final int button, final int level, final int mode)
	{
		menu.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call sees only what this
		// click started.
		final Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(level, started.getIntExtra("level", -1));
		assertEquals(mode, started.getIntExtra("mode", -1));
		return started;
	}

	private static MemoryModel model(final MainActivity board)
	{
		// Read from the grid's memory field; a new deal replaces this object.
		return ((MemoryGridView)board.findViewById(R.id.gridview)).memory;
	}

	private static int[] cards(final MemoryModel model) throws Exception
	{
		// cards is private; the tests treat each entry as the icon index at that grid position,
		// two positions per icon, so cards.length / 2 is the number of pairs.
		final Field cards = MemoryModel.class.getDeclaredField("cards");
		cards.setAccessible(true);
		return (int[])cards.get(model);
	}

	/**
	 * Taps the two cards holding the icon at this index.
	 */
	private static void selectPair(final MainActivity board, final int[] cards, final int icon)
	{
		final MemoryGridView grid = (MemoryGridView)board.findViewById(R.id.gridview);
		for (int position = 0; position < cards.length; position++)
		{
			// Clicks every position holding the icon, which the winning loops take to be exactly
			// two.
			if (cards[position] == icon)
			{
				grid.performItemClick(null, position, position);
			}
		}
		// One idle after both taps lets the match handling run.
		idle();
	}

	/**
	 * Matches every pair, closing each pair's large image; only the last one ends the level.
	 */
	private static void winAndCheckLastPairEndsLevel(final MainActivity board) throws Exception
	{
		final int[] cards = cards(model(board));
		for (int icon = 0; icon < cards.length / 2; icon++)
		{
			assertNull(shadowOf(board).getNextStartedActivity());
			selectPair(board, cards, icon);
			// Each round ends by tapping the large image its match opened; the assertNull at the
			// top of the next round checks the level did not end early.
			ShadowDialog.getLatestDialog().findViewById(R.id.largeImage).performClick();
		}
	}
}
