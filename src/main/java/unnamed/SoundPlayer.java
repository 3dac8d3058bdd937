package unnamed;

import android.media.AudioAttributes;
import android.media.SoundPool;

import belrivio.trains.goog.GameApplication;

/**
 * Plays, by index, the sounds of the list the current board was built with.
 */
public class SoundPlayer
{
	private static SoundPlayer instance;

	final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4)
			.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME).build())
			.build();

	private int[] sounds;

	private int[] soundIds;

	public static synchronized SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}
		return instance;
	}

	/**
	 * Loads a board's sound list; a list already loaded stays as it is.
	 */
	void setSounds(final int[] sounds)
	{
		if (sounds == this.sounds)
		{
			return;
		}
		if (this.soundIds != null)
		{
			for (final int soundId : this.soundIds)
			{
				this.soundPool.unload(soundId);
			}
		}
		this.sounds = sounds;
		this.soundIds = new int[sounds.length];
		for (int i = 0; i < sounds.length; i++)
		{
			this.soundIds[i] = this.soundPool.load(GameApplication.getInstance(), sounds[i], 1);
		}
	}

	public void play(final int index)
	{
		this.soundPool.play(this.soundIds[index], 1f, 1f, 1, 0, 1f);
	}
}
