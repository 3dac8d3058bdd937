/*
 * Ad listener that acts only when the ad SDK calls d. It then clears the shared
 * CategoryActivity.showAds flag and collapses the banner view. Every other callback is empty.
 */
package belrivio.trains.goog.ui;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class AdBannerListener implements AdListener
{
	final AbstractMainActivity activity;

	private final View view;

	AdBannerListener(final AbstractMainActivity activity, final View view)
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
		// GONE rather than INVISIBLE, so the banner no longer takes up layout space.
		view.setVisibility(View.GONE);
	}
}
