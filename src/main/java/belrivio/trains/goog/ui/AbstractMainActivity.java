package belrivio.trains.goog.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.ads.AdView;
import com.welvirix.service.Welvirix_Activity;

import belrivio.trains.goog.GameApplication;
import belrivio.trains.goog.R;

/**
 * The board screen's frame: the splash that flips to the game view, the timer and the ads. The
 * options menu opens the settings.
 */
public abstract class AbstractMainActivity extends Welvirix_Activity
{
	/**
	 * The store page that the ads open.
	 */
	static String marketUrl = "market://details?id=belrivio.trains.goog";

	ViewGroup container;

	View splashView;

	TimerTextView timerView;

	boolean started;

	boolean finishRequested;

	protected abstract View getGameView();

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.container = (ViewGroup)findViewById(R.id.container);
		this.splashView = findViewById(R.id.splash);
		// Hidden until showBoard; finishLevel posts a score only when it is visible.
		this.timerView = (TimerTextView)findViewById(R.id.timer);

		final View adHolder = findViewById(R.id.adHolder);
		adHolder.setVisibility(GameApplication.getInstance().isPurchased() || !CategoryActivity.showAds ? View.GONE : View.VISIBLE);
		((AdView)findViewById(R.id.adView)).setAdListener(new AdBannerListener(this, adHolder));
		findViewById(R.id.customAd).setOnClickListener(new AdClickListener(this, adHolder));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.started)
		{
			this.splashView.setVisibility(View.GONE);
			getGameView().setVisibility(View.VISIBLE);
		}
		else
		{
			// The splash stays a moment, then FlipAnimationStarter turns the board in.
			final Animation splash = new AlphaAnimation(1.0f, 1.0f);
			splash.setDuration(1500);
			splash.setAnimationListener(new FlipAnimationListener(this));
			this.splashView.startAnimation(splash);
		}
	}

	@Override
	public void onBackPressed()
	{
		this.finishRequested = true;
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == R.id.menu_preferences)
		{
			startActivity(new Intent(this, PreferencesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
