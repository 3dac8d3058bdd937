// Stand-in for the store billing helper's set-up listener.
package unnamed;

public interface SetupFinishedCallback
{
	void onSetupFinished(BillingResult result);
}
