/*
 * Runs one memory board for a level (0 to 2) and a mode (1 to 4) read from the launching intent.
 * setupGrid builds a MemoryModel from icon and sound tables indexed by level and mode - 1 and
 * hands it to the MemoryGridView. The model reports back through the MemoryListener callbacks,
 * which show a large image, play voice clips or redraw the grid. The board is saved to
 * GameSettings storage in onPause and restored in onResume. finishLevel stops the timer, records
 * the highest mode passed under the levelN key in the LEVEL preferences, and opens
 * CompleteActivity, whose result either rebuilds the board or ends this activity.
 */
package belrivio.trains.goog.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belrivio.trains.goog.GameApplication;
import belrivio.trains.goog.GameSettings;
import belrivio.trains.goog.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.MemoryListener;
import unnamed.MemoryModel;
import unnamed.SoundPlayer;

public class MainActivity extends AbstractMainActivity implements MemoryListener
{

	/**
	 * Easy sets hold 3 icons, medium sets 6 and hard sets 12; updateColumns lays them out in 3, 4
	 * and 6 columns.
	 */
	private static final int[] game1EasyIcons =
	{ R.drawable.game1icon1, R.drawable.game1icon2, R.drawable.game1icon3 };
	private static final int[] game2EasyIcons =
	{ R.drawable.game2icon1, R.drawable.game2icon2, R.drawable.game2icon3 };
	private static final int[] game3EasyIcons =
	{ R.drawable.game3icon1, R.drawable.game3icon2, R.drawable.game3icon3 };

	private static final int[] game1MediumIcons =
	{ R.drawable.game1icon1, R.drawable.game1icon2, R.drawable.game1icon3,
			R.drawable.game1icon4, R.drawable.game1icon5, R.drawable.game1icon6 };
	private static final int[] game2MediumIcons =
	{ R.drawable.game2icon1, R.drawable.game2icon2, R.drawable.game2icon3,
			R.drawable.game2icon4, R.drawable.game2icon5, R.drawable.game2icon6 };
	private static final int[] game3MediumIcons =
	{ R.drawable.game3icon1, R.drawable.game3icon2, R.drawable.game3icon3,
			R.drawable.game3icon4, R.drawable.game3icon5, R.drawable.game3icon6 };

	private static final int[] game1HardIcons =
	{ R.drawable.game1icon1, R.drawable.game1icon2, R.drawable.game1icon3,
			R.drawable.game1icon4, R.drawable.game1icon5, R.drawable.game1icon6,
			R.drawable.game1icon7, R.drawable.game1icon8, R.drawable.game1icon9,
			R.drawable.game1icon10, R.drawable.game1icon11, R.drawable.game1icon12 };

	private static final int[] game2HardIcons =
	{ R.drawable.game2icon1, R.drawable.game2icon2, R.drawable.game2icon3,
			R.drawable.game2icon4, R.drawable.game2icon5, R.drawable.game2icon6,
			R.drawable.game2icon7, R.drawable.game2icon8, R.drawable.game2icon9,
			R.drawable.game2icon10, R.drawable.game2icon11, R.drawable.game2icon12 };

	private static final int[] game3HardIcons =
	{ R.drawable.game3icon1, R.drawable.game3icon2, R.drawable.game3icon3,
			R.drawable.game3icon4, R.drawable.game3icon5, R.drawable.game3icon6,
			R.drawable.game3icon7, R.drawable.game3icon8, R.drawable.game3icon9,
			R.drawable.game3icon10, R.drawable.game3icon11, R.drawable.game3icon12 };

	/**
	 * Indexed as [level][mode - 1]: level 0 to 2 picks the game and mode 1 to 4 picks the set,
	 * with modes 3 and 4 sharing the 12-icon hard set. A level above 2 or a mode outside 1 to 4
	 * throws ArrayIndexOutOfBoundsException in setupGrid.
	 */
	private static final int[][][] iconsByGameAndMode =
	{
	{ MainActivity.game1EasyIcons, MainActivity.game1MediumIcons,
			MainActivity.game1HardIcons, MainActivity.game1HardIcons },
			{ MainActivity.game2EasyIcons, MainActivity.game2MediumIcons,
					MainActivity.game2HardIcons, MainActivity.game2HardIcons },
			{ MainActivity.game3EasyIcons, MainActivity.game3MediumIcons,
					MainActivity.game3HardIcons, MainActivity.game3HardIcons },

	};

	/**
	 * 36 clips in three runs of twelve: g at positions 0 to 11, m at 12 to 23 and f at 24 to 35.
	 * The offsets 0, 12 and 24 in onCardSound match these runs.
	 */
	private static final int[] game1Sounds =
	{ R.raw.game1g1, R.raw.game1g2, R.raw.game1g3, R.raw.game1g4, R.raw.game1g5,
			R.raw.game1g6, R.raw.game1g7, R.raw.game1g8, R.raw.game1g9, R.raw.game1g10,
			R.raw.game1g11, R.raw.game1g12, R.raw.game1m1, R.raw.game1m2, R.raw.game1m3,
			R.raw.game1m4, R.raw.game1m5, R.raw.game1m6, R.raw.game1m7, R.raw.game1m8,
			R.raw.game1m9, R.raw.game1m10, R.raw.game1m11, R.raw.game1m12, R.raw.game1f1,
			R.raw.game1f2, R.raw.game1f3, R.raw.game1f4, R.raw.game1f5, R.raw.game1f6,
			R.raw.game1f7, R.raw.game1f8, R.raw.game1f9, R.raw.game1f10, R.raw.game1f11,
			R.raw.game1f12 };

	private static final int[] game2Sounds =
	{ R.raw.game2g1, R.raw.game2g2, R.raw.game2g3, R.raw.game2g4, R.raw.game2g5,
			R.raw.game2g6, R.raw.game2g7, R.raw.game2g8, R.raw.game2g9, R.raw.game2g10,
			R.raw.game2g11, R.raw.game2g12, R.raw.game2m1, R.raw.game2m2, R.raw.game2m3,
			R.raw.game2m4, R.raw.game2m5, R.raw.game2m6, R.raw.game2m7, R.raw.game2m8,
			R.raw.game2m9, R.raw.game2m10, R.raw.game2m11, R.raw.game2m12, R.raw.game2f1,
			R.raw.game2f2, R.raw.game2f3, R.raw.game2f4, R.raw.game2f5, R.raw.game2f6,
			R.raw.game2f7, R.raw.game2f8, R.raw.game2f9, R.raw.game2f10, R.raw.game2f11,
			R.raw.game2f12 };

	private static final int[] game3Sounds =
	{ R.raw.game3g1, R.raw.game3g2, R.raw.game3g3, R.raw.game3g4, R.raw.game3g5,
			R.raw.game3g6, R.raw.game3g7, R.raw.game3g8, R.raw.game3g9, R.raw.game3g10,
			R.raw.game3g11, R.raw.game3g12, R.raw.game3m1, R.raw.game3m2, R.raw.game3m3,
			R.raw.game3m4, R.raw.game3m5, R.raw.game3m6, R.raw.game3m7, R.raw.game3m8,
			R.raw.game3m9, R.raw.game3m10, R.raw.game3m11, R.raw.game3m12, R.raw.game3f1,
			R.raw.game3f2, R.raw.game3f3, R.raw.game3f4, R.raw.game3f5, R.raw.game3f6,
			R.raw.game3f7, R.raw.game3f8, R.raw.game3f9, R.raw.game3f10, R.raw.game3f11,
			R.raw.game3f12 };

	/**
	 * Indexed by level only, so every mode of a game gets the same 36 clips.
	 */
	private static final int[][] soundsByGame =
	{ MainActivity.game1Sounds, MainActivity.game2Sounds, MainActivity.game3Sounds };

	/**
	 * Indexed by mode - 1, with one entry per mode, all the same drawable.
	 */
	private static final int[] notFoundIcons =
	{ R.drawable.notfound, R.drawable.notfound, R.drawable.notfound, R.drawable.notfound };

	/**
	 * Filled from the extras in onCreate; mode defaults to 1 and level to 0 when absent.
	 */
	int mode = 0;
	int level = 0;
	boolean won = false;

	private MemoryModel memory;
	private MemoryGridView gridView;

	/**
	 * Level 0 maps to 690 and level 2 to 692; MenuActivity uses this to open the level's
	 * leaderboard.
	 */
	public static int leaderboardId(final int level)
	{
		return 690 + level;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// getExtras must not return null here, so the intent has to carry extras; MenuActivity
		// always puts both mode and level.
		final Bundle extras = getIntent().getExtras();
		this.mode = extras.getInt("mode", 1);
		this.level = extras.getInt("level", 0);

		// Load background into memory
		final int resId = ViewScaler.getDrawableId(this,
				String.format("game%dback", this.level + 1));
		// The file name uses level + 1, so level 0 loads game1back; the image loader caches it in
		// memory and ProgressLoadListener receives the load callbacks.
		ImageLoader.getInstance().loadImage(GameApplication.toResourceUri(resId),
				new DisplayImageOptions.Builder().cacheInMemory(true).build(),
				new ProgressLoadListener(this));

		// Kept in a field because onCardSound later reads MALE from it.
		this.preferences = getSharedPreferences("LEVEL",
				Context.MODE_PRIVATE);
		final boolean soundOn = this.preferences.getBoolean("SOUND", true);
		this.won = false;

		// set up audio
		ViewScaler.mediaPlayer.start();

		if (soundOn)
		{
			ViewScaler.mediaPlayer.setVolume(1, 1);
		}
		else
		{
			ViewScaler.mediaPlayer.setVolume(0, 0);
		}

		// Set up view

		GameSettings.init(this);
		// Android runs onResume after onCreate, and onResume restores any saved state into the
		// model built here.
		this.setupGrid();

	}

	final void showExtraHardDialog()
	{
		// The positive button hands off to DialogOkListener; the negative button has no listener,
		// so it only closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage("Extra hard level has a leaderboard option to test your times with people around the world")
				.setPositiveButton("With Leaderboard", new DialogOkListener(this))
				.setNegativeButton("Without leaderboard", null).create().show();
	}

	// Entry point for the dialog listeners
	static void showNamePrompt(final MainActivity activity, final String error)
	{
		activity.promptForName(error);
	}

	/**
	 * If a user name is already stored in the default SharedPreferences, which are separate from
	 * the LEVEL store, the board starts at once. Otherwise a name dialog opens, with the error
	 * text hidden when error is null. Ok goes to NicknameConfirmListener with the input field, and
	 * cancelling goes to DialogCancelListener.
	 */
	private void promptForName(final String error)
	{
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (sharedPreferences.contains(MainActivity.userNameKey))
		{
			showBoard();
		}
		else
		{
			final View view = getLayoutInflater().inflate(R.layout.input_name_dialog, null);
			final EditText nameInput = (EditText) view.findViewById(R.id.nameEditText);
			final TextView errorView = (TextView) view.findViewById(R.id.errorTextView);
			errorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
			errorView.setText(error);
			final Dialog dialog = new AlertDialog.Builder(this).setView(view)
					.setPositiveButton("Ok", new NicknameConfirmListener(this, nameInput)).create();

			dialog.setOnCancelListener(new DialogCancelListener(this));
			dialog.show();
		}
	}

	public static String userNameKey = "USER_NAME_KEY";
	SharedPreferences preferences;

	/**
	 * The timer's visibility doubles as the leaderboard flag: finishLevel submits a score only
	 * when the timer is visible.
	 */
	final void showBoard()
	{

		this.timerView.setVisibility(View.VISIBLE);
		this.timerView.start();
	}

	/**
	 * Looks up a drawable named after the card's full resource name with x appended, so a name
	 * ending in game1icon3 becomes one ending in game1icon3x. The dialog has a transparent
	 * background and no title, and tapping the image goes to DialogDismissListener with this
	 * dialog.
	 */
	void showLargeImage(final int resourceId)
	{
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = getLayoutInflater().inflate(R.layout.image_layout, null);
		dialog.setContentView(view);

		final ImageView imageView = (ImageView) dialog.findViewById(R.id.largeImage);

		imageView.setImageResource(ViewScaler.getDrawableId(this,
				String.format("%sx", this.getResources().getResourceName(resourceId))));
		imageView.setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
	}

	public void finishLevel(final int result)
	{
		// The timer is stopped first, and its visibility then decides whether a score is posted.
		this.timerView.stop();
		if (this.timerView.getVisibility() == View.VISIBLE) this.submitScore();

		final SharedPreferences preferences = getSharedPreferences("LEVEL",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// Raises this level's unlock value, which MenuActivity reads, to the mode just finished.
		// Finishing medium on level 0 writes level0 = 2 and unlocks hard; a later easy win keeps 2.
		final String levelKey = String.format("level%d", this.level);
		editor.putInt(levelKey, Math.max(preferences.getInt(levelKey, 0), this.mode));
		editor.commit();

		// Request code 0 is used; onActivityResult acts on the result code alone.
		this.startActivityForResult(new Intent(this, CompleteActivity.class), 0);

	}

	@Override
	protected void onDestroy()
	{

		// Stopped here as well as in finishLevel, which covers exits that never finish the level.
		this.timerView.stop();
		super.onDestroy();
	}

	@Override
	protected View getGameView()
	{
		return this.gridView;
	}

	/**
	 * Runs in onCreate and again from onActivityResult for a replay, each time replacing the model
	 * with a new one for the same level and mode.
	 */
	protected void setupGrid()
	{

		// Set up the model
		this.memory = new MemoryModel(iconsByGameAndMode[this.level][this.mode - 1],
				MainActivity.soundsByGame[this.level], notFoundIcons[this.mode - 1], this);

		this.memory.setGame(this.level, this.mode - 1);

		// Set up the grid view
		this.gridView = (MemoryGridView) findViewById(R.id.gridview);
		this.updateColumns();
		// The model must be set before refreshGrid, because updateAdapter passes it into the new
		// adapter.
		this.gridView.setMemory(this.memory);

		this.refreshGrid();
	}

	/**
	 * Modes 1 to 4 get 3, 4, 6 and 6 columns; any other mode keeps the grid's current count.
	 */
	public void updateColumns()
	{
		if (this.mode == 1)
		{
			this.gridView.setNumColumns(3);
		}
		else if (this.mode == 2)
		{
			this.gridView.setNumColumns(4);
		}
		else if (this.mode == 3)
		{
			this.gridView.setNumColumns(6);
		}
		else if (this.mode == 4)
		{
			this.gridView.setNumColumns(6);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// finishRequested comes from AbstractMainActivity and is passed to the model along with
		// the shared storage.
		this.memory.saveState(GameSettings.getInstance().getStorage(), this.finishRequested);
		ViewScaler.mediaPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.memory.restoreState(GameSettings.getInstance().getStorage());
		// Redrawn after restoring so the grid shows the restored cards.
		this.refreshGrid();
		final SharedPreferences preferences = getSharedPreferences("LEVEL",
				Context.MODE_PRIVATE);
		final boolean soundOn = preferences.getBoolean("SOUND", true);
		ViewScaler.mediaPlayer.start();
		if (soundOn)
		{
			ViewScaler.mediaPlayer.setVolume(1, 1);
		}
		else
		{
			ViewScaler.mediaPlayer.setVolume(0, 0);
		}
	}

	@Override
	public void onPairFound(final int id, final boolean won)
	{
		this.won = won;
		// Modes 1 to 3 show the matched card's large image on every pair. Mode 4 shows no image:
		// it calls finishLevel on the winning pair and does nothing on other pairs.
		if (this.mode != 4)
		{
			this.showLargeImage(id);
		}
		else if (won)
		{
			this.finishLevel(0);
		}
	}

	@Override
	public void onCardSound(final int id, final boolean matched)
	{
		// Plays only when GameSettings has sound on and VOICE in LEVEL is true or absent. The card
		// id is searched linearly in the current icon set, and its position i picks the clip; an
		// id not in the set plays nothing.
		if (GameSettings.getInstance().isSoundOn()
				&& getSharedPreferences("LEVEL", Context.MODE_PRIVATE).getBoolean("VOICE",
						true)) for (int i = 0; i < iconsByGameAndMode[this.level][this.mode - 1].length; i++)
			if (id == iconsByGameAndMode[this.level][this.mode - 1][i])
			{
				final boolean male = this.preferences.getBoolean("MALE", true);
				// Example: the icon at position 4 plays 4 when matched is false, 16 when matched is
				// true and MALE is set, and 28 when matched is true and MALE is not set.
				final int offset;
				if (matched)
					offset = male ? 12 : 24;
				else
					offset = 0;
				SoundPlayer.getInstance().play(i + offset);
				return;
			}
	}

	@Override
	protected void onActivityResult(final int request, final int result, final Intent data)
	{
		super.onActivityResult(request, result, data);
		// RESULT_OK from CompleteActivity's again button rebuilds the board and restarts the
		// timer. Any other result, including RESULT_CANCELED from a back press there, ends this
		// activity with RESULT_OK, which closes MenuActivity as well.
		if (result == RESULT_OK)
		{
			this.setupGrid();
			this.timerView.start();
		}
		else
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBoardChanged()
	{
		// Every board change rebuilds the whole adapter through refreshGrid.
		this.refreshGrid();
	}

	private void refreshGrid()
	{
		this.gridView.updateAdapter();
	}

	// Entry point for the dialog listeners
	static void sendName(final MainActivity activity, final String name)
	{
		activity.submitName(name);
	}

	private void submitName(final String name)
	{
		final NicknameSubmitTask task = new NicknameSubmitTask(this, this, name);
		task.execute();
	}

	private void submitScore()
	{
		// Called only from finishLevel, and only when the timer is visible.
		final PostScoreTask task = new PostScoreTask(this);
		task.execute();
	}
}
