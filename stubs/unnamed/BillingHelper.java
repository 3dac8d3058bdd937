// Stand-in for the store's in-app billing helper: no store here, so it answers unpaid.
package unnamed;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public class BillingHelper
{
	private static final int RESULT_OK = 0;

	private static final int RESULT_ERROR = 6;

	/**
	 * The skus the store holds as bought. Nothing here adds to it; only code among the tests does.
	 */
	static final Set<String> ownedSkus = new LinkedHashSet<String>();

	public void startSetup(final SetupFinishedCallback callback)
	{
		callback.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
	}

	public void queryInventory(final InventoryFinishedCallback callback)
	{
		callback.onInventoryQueried(new BillingResult(RESULT_OK, "Inventory refresh successful."), new PurchaseInventory(ownedSkus));
	}

	/**
	 * No store can take the payment, so every purchase ends unfinished.
	 */
	public void launchPurchase(final Activity activity, final String sku, final int requestCode, final PurchaseFinishedCallback callback, final String payload)
	{
		callback.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Purchase of " + sku + " not finished: no store."), null);
	}
}
