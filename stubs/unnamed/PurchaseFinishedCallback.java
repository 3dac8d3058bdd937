// Stand-in for the store billing helper's purchase listener.
package unnamed;

public interface PurchaseFinishedCallback
{
	void onPurchaseFinished(BillingResult result, PurchaseRecord purchase);
}
