/*
 * Each test opens MainActivity with level and mode extras, taps cards through the grid's item
 * click path and reads the outcome from the MemoryModel the grid holds. MemoryModelTest helpers
 * find a card's twin or a differing card and report which sound resources were played. setUp
 * builds the shared music player first, because CategoryActivity, which normally creates it, is
 * never started here.
 */
package belrivio.trains.goog.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import belrivio.trains.goog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.MemoryModel;
import unnamed.MemoryModelTest;

/**
 * The board as MainActivity plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ViewScaler.mediaPlayer = MediaPlayer.create(this.app, R.raw.music);
	}

	/**
	 * setup takes the activity from create to resume, and idle then runs what start-up posted to
	 * the main looper.
	 */
	private ActivityController<MainActivity> start(final int level, final int mode)
	{
		final Intent intent = new Intent(this.app, MainActivity.class).putExtra("level", level)
				.putExtra("mode", mode);
		final ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static MemoryGridView grid(final MainActivity activity)
	{
		return (MemoryGridView) activity.findViewById(R.id.gridview);
	}

	private static void tap(final MemoryGridView grid, final int position)
	{
		// Calls the grid's item click listener for the position, with no view and id 0.
		grid.performItemClick(null, position, 0);
	}

	private int id(final String name, final String type)
	{
		return this.app.getResources().getIdentifier(name, type, this.app.getPackageName());
	}

	/** The number in the icon's name, e.g. 4 for game1icon4. */
	private int number(final int iconId)
	{
		// Throws if the entry name is not game1icon followed by a number.
		return Integer.parseInt(this.app.getResources().getResourceEntryName(iconId).replace("game1icon", ""));
	}

	@Test
	public void eachModeDealsItsCardsInItsColumns()
	{
		// Modes 1 to 4 expect these columns and card counts; the columns equal the model's long
		// side, as 24 cards split 4 by 6.
		final int[] columns = { 3, 4, 6, 6 };
		final int[] cards = { 6, 12, 24, 24 };
		for (int mode = 1; mode <= 4; mode++)
		{
			final MemoryGridView grid = grid(start(0, mode).get());
			assertEquals(columns[mode - 1], grid.getNumColumns());
			assertEquals(cards[mode - 1], grid.getAdapter().getCount());
			assertEquals(columns[mode - 1], grid.memory.getLongSideCount());
		}
	}

	@Test
	public void cardsTurnAndSoundAndAMatchingPairStaysUp()
	{
		final MainActivity activity = start(0, 1).get();
		final MemoryGridView grid = grid(activity);
		final MemoryModel memory = grid.memory;
		MemoryModelTest.soundPool().clearPlayed();
		// other has a different icon from card 0, and twin has the same one.
		final int other = MemoryModelTest.differentFrom(memory, 0);
		final int twin = MemoryModelTest.twinOf(memory, 0);

		tap(grid, 0);
		// Card 0 is now up, so getCardImage gives its icon, and the sound it played is game1g with
		// that icon's number.
		final int icon = memory.getCardImage(0);
		assertTrue(MemoryModelTest.soundPool().wasResourcePlayed(id("game1g" + number(icon), "raw")));
		tap(grid, other);
		final int otherIcon = memory.getCardImage(other);
		assertTrue(MemoryModelTest.soundPool().wasResourcePlayed(id("game1g" + number(otherIcon), "raw")));
		// While a differing pair is up, card 0 still shows its face.
		assertEquals(icon, memory.getCardImage(0));

		// The third tap turns the differing pair down and makes twin the first card of a new try;
		// tapping 0 then completes the match.
		tap(grid, twin);
		assertEquals(R.drawable.notfound, memory.getCardImage(0));
		assertEquals(R.drawable.notfound, memory.getCardImage(other));
		tap(grid, 0);
		assertEquals(icon, memory.getCardImage(0));
		assertEquals(icon, memory.getCardImage(twin));
		// A match plays game1m with the icon's number and opens a dialog showing the drawable
		// named after the icon plus x.
		assertTrue(MemoryModelTest.soundPool().wasResourcePlayed(id("game1m" + number(icon), "raw")));
		final ImageView large = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.largeImage);
		assertEquals(id(this.app.getResources().getResourceEntryName(icon) + "x", "drawable"),
				shadowOf(large.getDrawable()).getCreatedFromResId());
		// Mode 1 has three pairs, so finding one does not win.
		assertFalse(activity.won);
	}

	/** What each card of the screen's board shows. */
	private static int[] faces(final MainActivity activity)
	{
		final MemoryModel memory = grid(activity).memory;
		final int[] faces = new int[memory.getCardCount()];
		for (int i = 0; i < faces.length; i++)
			faces[i] = memory.getCardImage(i);
		return faces;
	}

	private static void assertAllDown(final MainActivity activity)
	{
		for (final int face : faces(activity))
			assertEquals(R.drawable.notfound, face);
	}

	@Test
	public void aPausedBoardComesBackAWonOneDoesNotAndBackClearsIt()
	{
		final ActivityController<MainActivity> controller = start(1, 2);
		final MainActivity board = controller.get();
		final MemoryModel memory = grid(board).memory;
		final int twin = MemoryModelTest.twinOf(memory, 0);
		// The lowest position other than 0 and twin.
		int other = 1;
		while (other == twin) other++;
		tap(grid(board), 0);
		tap(grid(board), twin);
		// Leaves one pair found and other up as the first card of a try, so a half try has to come
		// through the restart.
		tap(grid(board), other);
		final int[] before = faces(board);
		// A full pause-to-resume cycle must bring back exactly the same faces.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(before, faces(board));

		// Matches other with its twin, then matchAll finds every remaining pair, so the board is
		// won.
		tap(grid(board), MemoryModelTest.twinOf(grid(board).memory, other));
		MemoryModelTest.matchAll(grid(board).memory);
		// Clicking the large image of the last pair makes the board start the next screen, and its
		// intent is kept as done.
		ShadowDialog.getLatestDialog().findViewById(R.id.largeImage).performClick();
		final Intent done = shadowOf(board).getNextStartedActivity();
		controller.pause().stop();
		final CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, done).setup().get();
		complete.findViewById(R.id.againBtn).performClick();
		// The result code set by the again button goes back to the board before it resumes, and
		// after that every card must be down.
		shadowOf(board).receiveResult(done, shadowOf(complete).getResultCode(), null);
		controller.restart().start().resume();
		assertAllDown(board);

		// With one card up, Back must drop the stored board: a new activity for the same level and
		// mode then shows every card down.
		tap(grid(board), 0);
		board.onBackPressed();
		controller.pause().stop().destroy();
		assertAllDown(start(1, 2).get());
	}
}
