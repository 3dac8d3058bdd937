/*
 * Menu for one level, taken from the level extra, that launches MainActivity in modes 1 to 4 for a
 * result. Medium and hard are gated by unlockedMode, which is read from the levelN key in the
 * LEVEL preferences that MainActivity.finishLevel raises, and read again whenever a board returns.
 * The sound, male and female toggles write their flags to the same preferences, committed at the
 * end of every click. The screen also shows or hides the ad area based on purchase state and
 * CategoryActivity.showAds, and drives the shared ViewScaler.mediaPlayer like the other screens.
 */
package belrivio.trains.goog.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvirix.service.Welvirix_Activity;
import com.welvirix.service.Welvirix_ServiceController;
import com.google.ads.AdView;

import belrivio.trains.goog.GameApplication;
import belrivio.trains.goog.R;

@SuppressLint("ShowToast")
public class MenuActivity extends Welvirix_Activity implements
		View.OnClickListener
{

	/**
	 * Converts density-independent pixels to pixels for the current display and truncates the
	 * result; 320 dp at a density of 2.0 gives 640.
	 */
	public static int dpToPixels(final Resources resources, final int dips)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
				resources.getDisplayMetrics());
	}

	Button easyButton, mediumButton, hardButton, extraHardButton, soundButton,
			maleButton, femaleButton;

	Button highScoresButton;

	/**
	 * Only styleButtons reads this list; the high scores button is not in it, so that button is
	 * not scaled.
	 */
	int[] buttonIds =
	{ R.id.easyBtn, R.id.mediumBtn, R.id.hardBtn, R.id.extraHardBtn, R.id.soundBtn,
			R.id.maleBtn, R.id.femaleBtn, };

	boolean soundOn, maleSelected, femaleSelected;
	boolean launching;
	int level = 0;
	/**
	 * The highest mode passed on this level. 0 means none passed, so medium needs at least 1 and
	 * hard at least 2; extra hard has no check.
	 */
	int unlockedMode;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		this.easyButton = (Button) findViewById(R.id.easyBtn);
		this.mediumButton = (Button) findViewById(R.id.mediumBtn);
		this.hardButton = (Button) findViewById(R.id.hardBtn);
		this.extraHardButton = (Button) findViewById(R.id.extraHardBtn);
		this.soundButton = (Button) findViewById(R.id.soundBtn);
		this.maleButton = (Button) findViewById(R.id.maleBtn);
		this.femaleButton = (Button) findViewById(R.id.femaleBtn);

		this.highScoresButton = (Button) findViewById(R.id.highScores);

		this.easyButton.setOnClickListener(this);
		this.mediumButton.setOnClickListener(this);
		this.hardButton.setOnClickListener(this);
		this.extraHardButton.setOnClickListener(this);

		this.soundButton.setOnClickListener(this);
		this.maleButton.setOnClickListener(this);
		this.femaleButton.setOnClickListener(this);

		this.highScoresButton.setOnClickListener(this);

		final View adHolder = findViewById(R.id.adHolder);
		// Hidden when the app is purchased or ads are off; onResume repeats this check so a change
		// made elsewhere shows on return.
		adHolder.setVisibility(GameApplication.getInstance().isPurchased()
				|| !CategoryActivity.showAds ? View.GONE : View.VISIBLE);

		final AdView adView = ((AdView) findViewById(R.id.adView));
		adView.setAdListener(new MenuAdListener(this, adHolder));
		findViewById(R.id.customAd).setOnClickListener(
				new AdClickListener(this, adHolder));

		if (!GameApplication.getInstance().isPurchased() && CategoryActivity.showAds
				&& CategoryActivity.autoPlay)
		{
			// Cleared before the notice is built, so later menus skip the notice unless something
			// sets autoPlay again.
			CategoryActivity.autoPlay = false;

			final TextView view = new TextView(this);
			view.setTextColor(Color.BLACK);
			view.setBackgroundColor(Color.GRAY);
			view.setText("Please be sure to checkout the advertised product. "
					+ "After clicking an ad the banner will disappear.");

			// The notice is 320 dp wide, sits 50 dp above the bottom edge, is centred, and lies
			// over the existing content; HideTextRunnable is posted to run 10000 ms later.
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MenuActivity.dpToPixels(
					getResources(), 320), ViewGroup.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = MenuActivity.dpToPixels(getResources(), 50);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

			final FrameLayout layout = new FrameLayout(this.getBaseContext());
			layout.addView(view, params);
			this.addContentView(layout, new WindowManager.LayoutParams());
			findViewById(R.id.customAd).postDelayed(new HideTextRunnable(this, view), 10000);

		}

		this.styleButtons();

		this.launching = false;

		final Bundle extras = getIntent().getExtras();
		this.level = extras.getInt("level", 0);
		final SharedPreferences preferences = getSharedPreferences("LEVEL",
				Context.MODE_PRIVATE);
		// A level never finished has no key and reads as 0, which leaves only easy and extra hard
		// open.
		this.unlockedMode = preferences.getInt(String.format("level%d", this.level), 0);
		this.soundOn = preferences.getBoolean("SOUND", true);
		this.maleSelected = preferences.getBoolean("MALE", true);
		// MALE and FEMALE both default to true, so a fresh install shows both on icons until
		// either button is tapped.
		this.femaleSelected = preferences.getBoolean("FEMALE", true);

		ViewScaler.mediaPlayer.start();
		if (this.soundOn)
		{
			this.soundButton.setBackgroundResource(R.drawable.soundon);
			ViewScaler.mediaPlayer.setVolume(1, 1);
		}
		else
		{
			this.soundButton.setBackgroundResource(R.drawable.soundoff);
			ViewScaler.mediaPlayer.setVolume(0, 0);
		}

		if (this.maleSelected)
		{
			this.maleButton.setBackgroundResource(R.drawable.maleon);
		}
		else
		{
			this.maleButton.setBackgroundResource(R.drawable.maleoff);
		}

		if (this.femaleSelected)
		{
			this.femaleButton.setBackgroundResource(R.drawable.femaleon);
		}
		else
		{
			this.femaleButton.setBackgroundResource(R.drawable.femaleoff);
		}
		// INVISIBLE hides these buttons but keeps the space they take in the layout.
		this.soundButton.setVisibility(View.INVISIBLE);
		this.maleButton.setVisibility(View.INVISIBLE);
		this.femaleButton.setVisibility(View.INVISIBLE);
	}

	void styleButtons()
	{
		for (int i = 0; i < this.buttonIds.length; i++)
		{
			ViewScaler.scaleButton(findViewById(this.buttonIds[i]));
		}
	}

	@Override
	protected void onActivityResult(final int request, final int result, final Intent data)
	{
		super.onActivityResult(request, result, data);
		final SharedPreferences preferences = getSharedPreferences("LEVEL",
				Context.MODE_PRIVATE);
		final boolean soundOn = preferences.getBoolean("SOUND", true);
		// A board may have stored a higher mode passed.
		this.unlockedMode = preferences.getInt(String.format("level%d", this.level), 0);
		ViewScaler.mediaPlayer.start();
		if (soundOn)
		{
			ViewScaler.mediaPlayer.setVolume(1, 1);
		}
		else
		{
			ViewScaler.mediaPlayer.setVolume(0, 0);
		}
		// RESULT_OK is what MainActivity returns after the completion screen, unless the player
		// chose again there, so in that case this menu closes as well.
		if (result == RESULT_OK) finish();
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

		findViewById(R.id.adHolder).setVisibility(
				GameApplication.getInstance().isPurchased() || !CategoryActivity.showAds ? View.GONE
						: View.VISIBLE);
	}

	@Override
	public void onClick(final View v)
	{
		// One editor serves every click and is committed at the end, even by the mode buttons that
		// put nothing in it.
		final SharedPreferences.Editor prefs = getSharedPreferences("LEVEL", Context.MODE_PRIVATE).edit();
		Intent intent;

		if (v == this.easyButton)
		{
			this.launching = true;
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("mode", 1);
			intent.putExtra("level", this.level);

			startActivityForResult(intent, 0);

		}
		else if (v == this.mediumButton)
		{
			if (this.unlockedMode == 0)
			{
				Toast.makeText(this, "You must pass easy mode", 3).show();
			}
			else
			{
				this.launching = true;
				intent = new Intent(this, MainActivity.class);
				intent.putExtra("mode", 2);
				intent.putExtra("level", this.level);

				startActivityForResult(intent, 0);
			}
		}
		else if (v == this.hardButton)
		{

			// With unlockedMode 1 only medium is open and hard shows the medium message; a value
			// of 2 or more opens hard.
			if (this.unlockedMode == 0)
			{
				Toast.makeText(this, "You must pass easy mode", 3).show();
			}
			else if (this.unlockedMode == 1)
			{
				Toast.makeText(this, "You must pass medium mode", 3)
						.show();
			}
			else
			{
				this.launching = true;
				intent = new Intent(this, MainActivity.class);
				intent.putExtra("mode", 3);
				intent.putExtra("level", this.level);

				startActivityForResult(intent, 0);
			}
		}
		else if (v == this.extraHardButton)
		{
			this.launching = true;
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("mode", 4);
			intent.putExtra("level", this.level);

			startActivityForResult(intent, 0);
		}
		else if (v == this.soundButton)
		{
			if (!this.soundOn)
			{
				this.soundButton.setBackgroundResource(R.drawable.soundon);
				this.soundOn = true;
				ViewScaler.mediaPlayer.setVolume(1, 1);
			}
			else
			{
				this.soundButton.setBackgroundResource(R.drawable.soundoff);
				ViewScaler.mediaPlayer.setVolume(0, 0);
				this.soundOn = false;
			}
			prefs.putBoolean("SOUND", this.soundOn);
		}
		else if (v == this.maleButton)
		{
			// Each tap flips both flags so they stay opposite, but this branch stores only MALE,
			// the key MainActivity.onCardSound reads.
			if (!this.maleSelected)
			{
				this.maleButton.setBackgroundResource(R.drawable.maleon);
				this.femaleButton.setBackgroundResource(R.drawable.femaleoff);
				this.femaleSelected = false;
				this.maleSelected = true;
			}
			else
			{
				this.maleButton.setBackgroundResource(R.drawable.maleoff);
				this.femaleButton.setBackgroundResource(R.drawable.femaleon);
				this.femaleSelected = true;
				this.maleSelected = false;
			}
			prefs.putBoolean("MALE", this.maleSelected);
		}
		else if (v == this.femaleButton)
		{
			// Mirror of the male branch, storing only the FEMALE key.
			if (!this.femaleSelected)
			{
				this.maleButton.setBackgroundResource(R.drawable.maleoff);
				this.femaleButton.setBackgroundResource(R.drawable.femaleon);
				this.femaleSelected = true;
				this.maleSelected = false;
			}
			else
			{
				this.maleButton.setBackgroundResource(R.drawable.maleon);
				this.femaleButton.setBackgroundResource(R.drawable.femaleoff);
				this.femaleSelected = false;
				this.maleSelected = true;
			}
			prefs.putBoolean("FEMALE", this.femaleSelected);
		}
		else if (v == this.highScoresButton)
		{
			// Level 1 opens leaderboard 691, the same id MainActivity.leaderboardId gives for that
			// level.
			Welvirix_ServiceController
					.showLeaderboard(MainActivity.leaderboardId(this.level));
		}
		prefs.commit();
	}

}
