/*
 * Settings screen for the high score, game mode and sound, all stored through the GameSettings
 * singleton. onCreate binds each control to this activity as its click listener and checks the
 * radio button for the saved mode. onClick then writes each change straight back to GameSettings,
 * so there is no separate save step.
 */
package belrivio.trains.goog.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import belrivio.trains.goog.GameSettings;
import belrivio.trains.goog.R;

import org.androidsoft.utils.ui.BasicActivity;

public class PreferencesActivity extends BasicActivity implements View.OnClickListener
{
	private TextView highScoreText;

	private Button resetButton;

	private RadioButton fruitsRadio;

	private RadioButton halloweenRadio;

	private RadioButton sportsRadio;

	private RadioButton foodsRadio;

	private CompoundButton soundCheckBox;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		highScoreText = (TextView)findViewById(R.id.hiscore);
		refreshHighScore();

		resetButton = (Button)findViewById(R.id.button_reset_hiscore);
		resetButton.setOnClickListener(this);

		fruitsRadio = (RadioButton)findViewById(R.id.radio_mode_fruits);
		fruitsRadio.setOnClickListener(this);

		halloweenRadio = (RadioButton)findViewById(R.id.radio_mode_halloween);
		halloweenRadio.setOnClickListener(this);

		sportsRadio = (RadioButton)findViewById(R.id.radio_mode_sports);
		sportsRadio.setOnClickListener(this);

		foodsRadio = (RadioButton)findViewById(R.id.radio_mode_foods);
		foodsRadio.setOnClickListener(this);

		final int mode = GameSettings.getInstance().getMode();
		// Modes 0 to 3 map to fruits, halloween, sports and foods. Any other value leaves the
		// radio buttons as the layout set them.
		switch (mode)
		{
		case 0:
			fruitsRadio.setChecked(true);
			halloweenRadio.setChecked(false);
			sportsRadio.setChecked(false);
			foodsRadio.setChecked(false);
			break;
		case 1:
			fruitsRadio.setChecked(false);
			halloweenRadio.setChecked(true);
			sportsRadio.setChecked(false);
			foodsRadio.setChecked(false);
			break;
		case 2:
			fruitsRadio.setChecked(false);
			halloweenRadio.setChecked(false);
			sportsRadio.setChecked(true);
			foodsRadio.setChecked(false);
			break;
		case 3:
			fruitsRadio.setChecked(false);
			halloweenRadio.setChecked(false);
			sportsRadio.setChecked(false);
			foodsRadio.setChecked(true);
			break;
		}

		soundCheckBox = (CompoundButton)findViewById(R.id.checkbox_sound);
		soundCheckBox.setOnClickListener(this);
		// The box starts from the stored setting, so it shows the saved value before any click.
		soundCheckBox.setChecked(GameSettings.getInstance().isSoundOn());

	}

	@Override
	public int a()
	{
		return R.menu.menu_close;
	}

	@Override
	public int b()
	{
		return R.id.menu_close;
	}

	@Override
	public void onClick(final View view)
	{
		// Views are told apart by identity against the fields bound in onCreate, so this depends
		// on onCreate having set them.
		if (view == resetButton)
		{
			// The label is refreshed right after the reset so it shows the newly stored value.
			GameSettings.getInstance().resetHighScore();
			refreshHighScore();
		}
		else if (view == soundCheckBox)
		{
			// A CompoundButton toggles before its click listener runs, so isChecked already gives
			// the new state.
			GameSettings.getInstance().setSoundOn(soundCheckBox.isChecked());
		}
		else if (view == fruitsRadio)
		{
			GameSettings.getInstance().setMode(0);
		}
		else if (view == halloweenRadio)
		{
			GameSettings.getInstance().setMode(1);
		}
		else if (view == sportsRadio)
		{
			GameSettings.getInstance().setMode(2);
		}
		else if (view == foodsRadio)
		{
			GameSettings.getInstance().setMode(3);
		}

	}

	private void refreshHighScore()
	{
		final int highScore = GameSettings.getInstance().getHighScore();
		// A stored score of exactly NO_HIGH_SCORE is shown as a dash instead of a number.
		if (highScore == GameSettings.NO_HIGH_SCORE)
		{
			highScoreText.setText(" - ");
		}
		else
		{
			highScoreText.setText(" " + highScore);
		}
	}
}
