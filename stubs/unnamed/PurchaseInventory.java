// Stand-in for the store billing helper's inventory: the purchases the store holds, by sku.
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PurchaseInventory
{
	private final Map<String, PurchaseRecord> purchases = new HashMap<String, PurchaseRecord>();

	PurchaseInventory(final Set<String> skus)
	{
		for (final String sku : skus)
		{
			purchases.put(sku, new PurchaseRecord(sku));
		}
	}

	public PurchaseRecord getPurchase(final String sku)
	{
		return purchases.get(sku);
	}
}
