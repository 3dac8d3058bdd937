/*
 * Handles a finished purchase; failures are only logged. A successful "removeads" purchase is
 * recorded in GameApplication, sets the activity's initialized flag and refreshes the remove-ads
 * button. A successful purchase of any other SKU is logged and otherwise ignored.
 */
package belrivio.trains.goog.ui;

import android.util.Log;

import belrivio.trains.goog.GameApplication;

import unnamed.BillingResult;
import unnamed.PurchaseFinishedCallback;
import unnamed.PurchaseRecord;

class PurchaseFinishedListener implements PurchaseFinishedCallback
{
	final CategoryActivity activity;

	PurchaseFinishedListener(final CategoryActivity activity)
	{
		this.activity = activity;
	}

	// Callback for when a purchase is finished
	@Override
	public void onPurchaseFinished(final BillingResult result, final PurchaseRecord purchase)
	{
		Log.d("CategoryActivity", "Purchase finished: " + result + ", purchase: " + purchase);

		if (result.isFailure())
		{
			Log.d("CategoryActivity", "Error purchasing: " + result);
			return;
		}

		Log.d("CategoryActivity", "Purchase successful.");

		// Relies on purchase being non-null whenever result is not a failure.
		if (purchase.getSku().equals("removeads"))
		{
			// bought the premium upgrade
			Log.d("CategoryActivity", "Purchase is premium upgrade. Congratulating user.");

			GameApplication.getInstance().markPurchased();

			activity.initialized = true;

			activity.updateRemoveAdsButton();

		}
	}
}
