/*
 * Plays MemoryModel boards of three icon pairs and checks, through the listener's log of sounds,
 * pair events and board changes, that off-board or repeated taps change nothing, that each second
 * card counts as one try and a win with fewer tries sets GameSettings' high score, and that a
 * saved board is restored only into the same game. Static helpers find a card's twin or a
 * differing card by reading the model's cards array directly, and they are public for other tests
 * to use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belrivio.trains.goog.GameSettings;
import belrivio.trains.goog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The rules of the board: taps that change nothing, the try count and high score, save and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryModelTest
{
	/**
	 * Three icons give six cards, at positions 0 to 5.
	 */
	private static final int[] ICONS = { 101, 102, 103 };
	/**
	 * The image getCardImage returns for a face-down card.
	 */
	private static final int HIDDEN = 100;

	private final List<String> events = new ArrayList<String>();

	private final MemoryListener listener = new MemoryListener()
	{
		@Override
		public void onPairFound(final int iconId, final boolean won)
		{
			events.add("pair " + iconId + " " + won);
		}

		@Override
		public void onCardSound(final int iconId, final boolean matched)
		{
			events.add("sound " + iconId + " " + matched);
		}

		@Override
		public void onBoardChanged()
		{
			events.add("changed");
		}
	};

	/** The position of the other card with the same icon. */
	public static int twinOf(final MemoryModel model, final int position)
	{
		for (int i = 0; i < model.cards.length; i++)
			if (i != position && model.cards[i] == model.cards[position]) return i;
		throw new AssertionError("no twin");
	}

	/** A position whose icon differs from the given card's. */
	public static int differentFrom(final MemoryModel model, final int position)
	{
		for (int i = 0; i < model.cards.length; i++)
			if (model.cards[i] != model.cards[position]) return i;
		throw new AssertionError("one icon only");
	}

	/** Matches every pair, each by its twin first: a differing pair left up must not hold a twin. */
	public static void matchAll(final MemoryModel model)
	{
		// done marks both cards of each matched pair, so each pair is selected once: three pairs
		// give three pair events.
		final boolean[] done = new boolean[model.cards.length];
		for (int p = 0; p < done.length; p++)
		{
			if (done[p]) continue;
			final int twin = twinOf(model, p);
			// Selecting a card's twin first means that, if an earlier miss left two differing
			// cards face up, the next selection turns them down before this pair is matched.
			model.selectCard(twin);
			model.selectCard(p);
			done[p] = done[twin] = true;
		}
	}

	public static ShadowSoundPool soundPool()
	{
		// Reads the sound pool of the SoundPlayer singleton, so it is shared across models.
		return shadowOf(SoundPlayer.getInstance().soundPool);
	}

	@Before
	public void setUp()
	{
		// Gives each test settings bound to the test application, whose high score starts at 200.
		GameSettings.init(RuntimeEnvironment.getApplication());
	}

	private MemoryModel deal()
	{
		return new MemoryModel(ICONS, new int[] { R.raw.music }, HIDDEN, this.listener);
	}

	@Test
	public void tapsOffTheBoardOrOnCardsAlreadyUpChangeNothing()
	{
		final MemoryModel model = deal();
		// Positions -1 and 6 are outside the six cards, so neither tap is expected to log
		// anything.
		model.selectCard(-1);
		model.selectCard(6);
		assertTrue(this.events.isEmpty());

		model.selectCard(0);
		// A second tap on a card already up is ignored, so only one sound and one change are
		// logged.
		model.selectCard(0);
		final int icon = model.getCardImage(0);
		assertEquals(Arrays.asList("sound " + icon + " false", "changed"), this.events);

		final int other = differentFrom(model, 0);
		model.selectCard(other);
		this.events.clear();
		// With two differing cards up, tapping either one again is expected to log nothing and
		// leave card 0 showing.
		model.selectCard(other);
		model.selectCard(0);
		assertTrue(this.events.isEmpty());
		assertEquals(icon, model.getCardImage(0));

		final int twin = twinOf(model, 0);
		// The next tap turns the differing pair down, so other is hidden again. Matched cards then
		// ignore taps.
		model.selectCard(twin);
		model.selectCard(0);
		assertEquals(HIDDEN, model.getCardImage(other));
		this.events.clear();
		model.selectCard(0);
		model.selectCard(twin);
		assertTrue(this.events.isEmpty());
	}

	@Test
	public void triesCountPerSecondCardAndFewerOnAWinBecomeTheHighScore()
	{
		assertEquals(200, GameSettings.getInstance().getHighScore());
		final MemoryModel first = deal();
		first.selectCard(0);
		first.selectCard(differentFrom(first, 0));
		this.events.clear();
		matchAll(first);
		// One miss plus three matched pairs is 4 tries, which is below the starting 200 and
		// becomes the high score.
		assertEquals(4, GameSettings.getInstance().getHighScore());
		final List<String> pairs = new ArrayList<String>();
		for (final String event : this.events)
			if (event.startsWith("pair")) pairs.add(event.substring(event.lastIndexOf(' ') + 1));
		// Only the last pair event reports a win.
		assertEquals(Arrays.asList("false", "false", "true"), pairs);

		final MemoryModel second = deal();
		final int other = differentFrom(second, 0);
		second.selectCard(0);
		second.selectCard(other);
		// The twin of other shares other's icon, so it differs from card 0: two misses plus three
		// pairs is 5 tries, and the high score stays 4.
		second.selectCard(twinOf(second, other));
		second.selectCard(0);
		this.events.clear();
		matchAll(second);
		// The winning pair event is second to last in the log.
		assertTrue(this.events.get(this.events.size() - 2).matches("pair \\d+ true"));
		assertEquals(4, GameSettings.getInstance().getHighScore());
	}

	@Test
	public void aSavedBoardComesBackWithItsTriesForTheSameGameOnly()
	{
		final Context context = RuntimeEnvironment.getApplication();
		final SharedPreferences preferences = context.getSharedPreferences("saved", 0);
		final MemoryModel saved = deal();
		saved.setGame(1, 2);
		saved.selectCard(0);
		saved.selectCard(differentFrom(saved, 0));
		// Saved for game 1, 2 after one miss, with the tries kept.
		saved.saveState(preferences, false);

		final MemoryModel same = deal();
		same.setGame(1, 2);
		same.restoreState(preferences);
		final SharedPreferences again = context.getSharedPreferences("again", 0);
		same.saveState(again, false);
		// Restoring into the same game and saving again must write exactly the same preferences.
		assertEquals(preferences.getAll(), again.getAll());

		// A different first or second game value must not pick up the saved board, so all six
		// cards stay hidden.
		for (final int[] game : new int[][] { { 0, 2 }, { 1, 1 } })
		{
			final MemoryModel other = deal();
			other.setGame(game[0], game[1]);
			other.restoreState(preferences);
			for (int i = 0; i < 6; i++)
				assertEquals(HIDDEN, other.getCardImage(i));
		}
	}
}
