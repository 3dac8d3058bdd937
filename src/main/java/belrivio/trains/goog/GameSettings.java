package belrivio.trains.goog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings (sound, theme, high score), kept in the same SharedPreferences the board
 * saves itself in.
 */
public class GameSettings
{
	/**
	 * The high score is the fewest tries; this value means none yet.
	 */
	public static final int NO_HIGH_SCORE = 200;

	private static GameSettings instance;

	private final SharedPreferences storage;

	private GameSettings(final SharedPreferences storage)
	{
		this.storage = storage;
	}

	public static void init(final Context context)
	{
		instance = new GameSettings(context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE));
	}

	public static GameSettings getInstance()
	{
		return instance;
	}

	public SharedPreferences getStorage()
	{
		return this.storage;
	}

	public boolean isSoundOn()
	{
		return this.storage.getBoolean("sound_on", true);
	}

	public void setSoundOn(final boolean soundOn)
	{
		this.storage.edit().putBoolean("sound_on", soundOn).commit();
	}

	public int getMode()
	{
		return this.storage.getInt("theme_mode", 0);
	}

	public void setMode(final int mode)
	{
		this.storage.edit().putInt("theme_mode", mode).commit();
	}

	public int getHighScore()
	{
		return this.storage.getInt("high_score", NO_HIGH_SCORE);
	}

	public void setHighScore(final int highScore)
	{
		this.storage.edit().putInt("high_score", highScore).commit();
	}

	public void resetHighScore()
	{
		setHighScore(NO_HIGH_SCORE);
	}
}
