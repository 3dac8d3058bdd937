package unnamed;

/**
 * Test-only: puts a purchase into the billing stand-in's store, which the app itself never does.
 */
public final class StorePurchases
{
	public static void buy(final String sku)
	{
		BillingHelper.ownedSkus.add(sku);
	}

	public static void clear()
	{
		BillingHelper.ownedSkus.clear();
	}
}
