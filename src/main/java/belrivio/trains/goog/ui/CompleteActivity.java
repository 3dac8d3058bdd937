/*
 * Shows the level-complete screen and reports the player's choice to the activity that started it
 * for a result: the again button returns RESULT_OK and the menu button RESULT_CANCELED, which
 * MainActivity.onActivityResult turns into a new board or its own exit. On create and resume it
 * starts the shared static ViewScaler.mediaPlayer, and on pause it pauses it; when SOUND is off
 * the player is muted rather than stopped.
 */
package belrivio.trains.goog.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvirix.service.Welvirix_Activity;

import belrivio.trains.goog.R;

public class CompleteActivity extends Welvirix_Activity implements View.OnClickListener
{

	Button againButton, menuButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete);

		this.againButton = (Button) findViewById(R.id.againBtn);
		this.menuButton = (Button) findViewById(R.id.menuBtn);
		this.againButton.setOnClickListener(this);
		this.menuButton.setOnClickListener(this);
		// SOUND defaults to true, so a fresh install plays at full volume; when it is off the
		// player still starts, but at volume 0.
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

		this.styleButtons();
	}

	void styleButtons()
	{
		ViewScaler.scaleButton(this.againButton);
		ViewScaler.scaleButton(this.menuButton);
	}

	@Override
	public void onClick(final View v)
	{
		if (v == this.againButton)
		{
			this.setResult(RESULT_OK);
			finish();
		}
		else if (v == this.menuButton)
		{
			// MainActivity answers this with its own finish and RESULT_OK, which makes
			// MenuActivity finish too.
			this.setResult(RESULT_CANCELED);
			this.finish();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ViewScaler.mediaPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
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
}
