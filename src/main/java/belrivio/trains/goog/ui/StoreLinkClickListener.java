package belrivio.trains.goog.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class StoreLinkClickListener implements View.OnClickListener
{
	final MenuActivity activity;

	private final View view;

	StoreLinkClickListener(final MenuActivity activity, final View view)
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
