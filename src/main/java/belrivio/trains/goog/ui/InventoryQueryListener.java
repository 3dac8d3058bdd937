/*
 * Handles the result of the billing inventory query. On failure it only logs and leaves the
 * activity untouched. On success it sets the activity's initialized flag to whether a "removeads"
 * purchase is owned, records the purchase in GameApplication when it is, and refreshes the
 * remove-ads button.
 */
package belrivio.trains.goog.ui;

import android.util.Log;

import belrivio.trains.goog.GameApplication;

import unnamed.BillingResult;
import unnamed.InventoryFinishedCallback;
import unnamed.PurchaseInventory;
import unnamed.PurchaseRecord;

class InventoryQueryListener implements InventoryFinishedCallback
{
	final CategoryActivity activity;

	InventoryQueryListener(final CategoryActivity activity)
	{
		this.activity = activity;
	}

	// Called when querying the owned items has finished
	@Override
	public void onInventoryQueried(final BillingResult result, final PurchaseInventory inventory)
	{
		Log.d("CategoryActivity", "Query inventory finished.");

		// Is it a failure?
		if (result.isFailure())
		{
			Log.d("CategoryActivity", "Failed to query inventory: " + result);
			return;
		}

		Log.d("CategoryActivity", "Query inventory was successful.");

		// Do we have the premium upgrade? "removeads"
		final PurchaseRecord removeAdsPurchase = inventory.getPurchase("removeads");
		// Overwrites any earlier value, so a missing purchase clears the flag.
		activity.initialized = removeAdsPurchase != null;
		Log.d("CategoryActivity", "User is " + (activity.initialized ? "PREMIUM" : "NOT PREMIUM"));

		if (activity.initialized)
			GameApplication.getInstance().markPurchased();

		// Update the UI
		activity.updateRemoveAdsButton();

		Log.d("CategoryActivity", "Initial inventory query finished; enabling main UI.");
	}
}
