/*
 * Click handler for a promo view. It clears CategoryActivity.showAds, collapses the view, and
 * opens AbstractMainActivity.marketUrl with an ACTION_VIEW intent, so the system chooses the app
 * that handles the link.
 */
package belrivio.trains.goog.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvirix.service.Welvirix_Activity;

class AdClickListener implements View.OnClickListener
{
	final Welvirix_Activity activity;

	private final View view;

	AdClickListener(final Welvirix_Activity activity, final View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(final View v)
	{
		CategoryActivity.showAds = false;
		view.setVisibility(View.GONE);

		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AbstractMainActivity.marketUrl)));
	}

}
