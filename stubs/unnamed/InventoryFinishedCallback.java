// Stand-in for the store billing helper's inventory query listener.
package unnamed;

public interface InventoryFinishedCallback
{
	void onInventoryQueried(BillingResult result, PurchaseInventory inventory);
}
