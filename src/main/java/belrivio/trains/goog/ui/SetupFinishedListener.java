package belrivio.trains.goog.ui;

import android.util.Log;

import unnamed.BillingResult;
import unnamed.SetupFinishedCallback;

class SetupFinishedListener implements SetupFinishedCallback
{
	final CategoryActivity activity;

	SetupFinishedListener(final CategoryActivity activity)
	{
		this.activity = activity;
	}

	// Callback for when setup process is finished.
	@Override
	public void onSetupFinished(final BillingResult result)
	{
		Log.d("CategoryActivity", "Setup finished.: " + result);

		// After a failed setup, no inventory query is made and the purchase flag stays unchanged.
		if (!result.isSuccess())
		{
			// Oh noes, there was a problem.
			Log.d("CategoryActivity", "Problem setting up in-app billing: ");
			return;
		}
		else
		{
			// IAB is fully set up. Now, let's get an inventory of stuff we own.

			Log.d("CategoryActivity", "Setup successful. Querying inventory.");

			// The inventory is queried only once setup has succeeded.
			activity.billingHelper.queryInventory(activity.setupListener);
		}
	}
}
