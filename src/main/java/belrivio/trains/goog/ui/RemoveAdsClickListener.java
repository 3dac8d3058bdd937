/*
 * Starts the billing purchase flow for "removeads" through the activity's billingHelper, passing 1
 * and the activity's inventoryListener.
 */
package belrivio.trains.goog.ui;

import android.view.View;

class RemoveAdsClickListener implements View.OnClickListener
{
	final CategoryActivity activity;

	RemoveAdsClickListener(final CategoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		activity.billingHelper.launchPurchase(activity, "removeads", 1, activity.inventoryListener, "");
	}
}
