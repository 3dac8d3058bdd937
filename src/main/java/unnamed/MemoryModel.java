/*
 * The constructor deals the deck and hands the sound list to SoundPlayer. selectCard then moves
 * the try state (first, second, matched, tries), reports each step to the listener and stores a
 * better high score in GameSettings. saveState and restoreState write and read that state under
 * fixed keys, tagged with the level and mode from setGame, so setGame should come before both.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import belrivio.trains.goog.GameSettings;

/**
 * One memory board: each icon dealt twice and shuffled. A try turns up two cards; a matching pair
 * stays up, a differing pair turns back down on the next tap.
 */
public class MemoryModel implements CardBoard
{
	/**
	 * The keys are fixed, so the preferences hold at most one board, and saving any board replaces
	 * the last one.
	 */
	private static final String LEVEL_KEY = "board_level";
	private static final String MODE_KEY = "board_mode";
	private static final String CARDS_KEY = "board_cards";
	private static final String MATCHED_KEY = "board_matched";
	private static final String FIRST_KEY = "board_first";
	private static final String SECOND_KEY = "board_second";
	private static final String TRIES_KEY = "board_tries";

	private final int[] icons;

	private final int hiddenIcon;

	private final MemoryListener listener;

	/** Index into icons of the card at each position. */
	final int[] cards;

	private final boolean[] matched;

	/** Face-up cards of the current try, -1 for none. */
	private int first = -1;
	private int second = -1;

	/**
	 * Counted once for each second card turned, match or not; fewer is better for the high score.
	 */
	private int tries;

	private int level;
	private int modeIndex;

	public MemoryModel(final int[] icons, final int[] sounds, final int hiddenIcon, final MemoryListener listener)
	{
		this.icons = icons;
		this.hiddenIcon = hiddenIcon;
		this.listener = listener;

		// Each icon index goes in twice, so 3 icons give [0,0,1,1,2,2] before the shuffle, which
		// makes 6 cards.
		final List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < icons.length; i++)
		{
			deck.add(i);
			deck.add(i);
		}
		Collections.shuffle(deck);
		this.cards = new int[deck.size()];
		for (int i = 0; i < this.cards.length; i++)
		{
			this.cards[i] = deck.get(i);
		}
		this.matched = new boolean[this.cards.length];

		SoundPlayer.getInstance().setSounds(sounds);
	}

	public void setGame(final int level, final int modeIndex)
	{
		this.level = level;
		this.modeIndex = modeIndex;
	}

	@Override
	public int getCardCount()
	{
		return this.cards.length;
	}

	/**
	 * The most even split of the cards: 3x2, 4x3, 6x4.
	 */
	@Override
	public int getShortSideCount()
	{
		// Starts at the floor of the square root and steps down to a divisor: 12 cards give 3, 24
		// give 4, 10 give 2. At least one icon is needed, since with no cards side starts at 0 and
		// the modulo throws.
		int side = (int) Math.sqrt(this.cards.length);
		while (this.cards.length % side != 0)
		{
			side--;
		}
		return side;
	}

	@Override
	public int getLongSideCount()
	{
		return this.cards.length / getShortSideCount();
	}

	@Override
	public int getCardImage(final int position)
	{
		// Found pairs and the cards of the current try show their icon; every other card shows
		// hiddenIcon.
		if (this.matched[position] || position == this.first || position == this.second)
		{
			return this.icons[this.cards[position]];
		}
		return this.hiddenIcon;
	}

	public void selectCard(final int position)
	{
		// A tap outside the board, on a found card or on a card already up changes nothing and
		// sends no callback.
		if (position < 0 || position >= this.cards.length || this.matched[position]
				|| position == this.first || position == this.second)
		{
			return;
		}

		// Only a differing pair sets second, so the tap after one starts a new try with this card
		// as first.
		if (this.second != -1)
		{
			// The differing pair of the last try turns back down.
			this.first = -1;
			this.second = -1;
		}

		final int icon = this.icons[this.cards[position]];
		if (this.first == -1)
		{
			this.first = position;
			this.listener.onCardSound(icon, false);
		}
		else
		{
			this.tries++;
			if (this.cards[this.first] == this.cards[position])
			{
				this.matched[this.first] = true;
				this.matched[position] = true;
				// second is already -1 here, so after a match no card of a try stays up.
				this.first = -1;
				final boolean won = isAllMatched();
				// The default 200 counts as none: a first win in 9 tries stores 9, and a later win
				// needs 8 or fewer to replace it.
				if (won && this.tries < GameSettings.getInstance().getHighScore())
				{
					GameSettings.getInstance().setHighScore(this.tries);
				}
				this.listener.onCardSound(icon, true);
				this.listener.onPairFound(icon, won);
			}
			else
			{
				this.second = position;
				this.listener.onCardSound(icon, false);
			}
		}
		this.listener.onBoardChanged();
	}

	private boolean isAllMatched()
	{
		for (final boolean cardMatched : this.matched)
		{
			if (!cardMatched)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the board for its game, or removes any stored board when finishRequested or the board
	 * is won.
	 */
	public void saveState(final SharedPreferences preferences, final boolean finishRequested)
	{
		final SharedPreferences.Editor editor = preferences.edit();
		// Back or a won board leaves nothing stored, so the next restoreState returns early
		// whatever the game.
		if (finishRequested || isAllMatched())
		{
			editor.remove(LEVEL_KEY).remove(MODE_KEY).remove(CARDS_KEY).remove(MATCHED_KEY)
					.remove(FIRST_KEY).remove(SECOND_KEY).remove(TRIES_KEY);
		}
		else
		{
			final StringBuilder cardList = new StringBuilder();
			final StringBuilder matchedList = new StringBuilder();
			for (int i = 0; i < this.cards.length; i++)
			{
				// Cards [2,0,1,0,2,1] with positions 1 and 3 found are stored as "2,0,1,0,2,1" and
				// "010100".
				cardList.append(i == 0 ? "" : ",").append(this.cards[i]);
				matchedList.append(this.matched[i] ? '1' : '0');
			}
			editor.putInt(LEVEL_KEY, this.level).putInt(MODE_KEY, this.modeIndex)
					.putString(CARDS_KEY, cardList.toString())
					.putString(MATCHED_KEY, matchedList.toString())
					.putInt(FIRST_KEY, this.first).putInt(SECOND_KEY, this.second)
					.putInt(TRIES_KEY, this.tries);
		}
		editor.commit();
	}

	/**
	 * Brings back the board stored for this game; a board of another game is left alone.
	 */
	public void restoreState(final SharedPreferences preferences)
	{
		// Nothing changes when no board is stored or its level or mode differ from the ones
		// setGame gave.
		final String cardList = preferences.getString(CARDS_KEY, null);
		if (cardList == null || preferences.getInt(LEVEL_KEY, -1) != this.level
				|| preferences.getInt(MODE_KEY, -1) != this.modeIndex)
		{
			return;
		}
		// Both stored lists are read position by position, so they must have this board's card
		// count.
		final String[] savedCards = cardList.split(",");
		final String matchedList = preferences.getString(MATCHED_KEY, "");
		for (int i = 0; i < this.cards.length; i++)
		{
			this.cards[i] = Integer.parseInt(savedCards[i]);
			this.matched[i] = matchedList.charAt(i) == '1';
		}
		// A half-made try, or a differing pair still showing, comes back face up as it was.
		this.first = preferences.getInt(FIRST_KEY, -1);
		this.second = preferences.getInt(SECOND_KEY, -1);
		this.tries = preferences.getInt(TRIES_KEY, 0);
	}
}
