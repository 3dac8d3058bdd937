/*
 * Ad listener for the menu screen. When the ad SDK calls d, it clears CategoryActivity.showAds and
 * collapses the ad view; the other callbacks do nothing.
 */
package belrivio.trains.goog.ui;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class MenuAdListener implements AdListener
{
	final MenuActivity activity;

	private final View view;

	MenuAdListener(final MenuActivity activity, final View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void a(final Ad ad)
	{

	}

	@Override
	public void a(final Ad ad, final AdRequest.ErrorCode errorCode)
	{

	}

	@Override
	public void b(final Ad ad)
	{

	}

	@Override
	public void c(final Ad ad)
	{
	}

	@Override
	public void d(final Ad ad)
	{
		CategoryActivity.showAds = false;
		view.setVisibility(View.GONE);
	}
}
