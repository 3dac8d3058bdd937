// Stand-in for the store billing helper's purchase record.
package unnamed;

public class PurchaseRecord
{
	private final String sku;

	PurchaseRecord(final String sku)
	{
		this.sku = sku;
	}

	public String getSku()
	{
		return sku;
	}

	@Override
	public String toString()
	{
		return "PurchaseRecord: " + sku;
	}
}
