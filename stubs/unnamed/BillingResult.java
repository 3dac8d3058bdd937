// Stand-in for the store billing helper's result: a response code (0 is success) and a message.
package unnamed;

public class BillingResult
{
	private final int response;

	private final String message;

	BillingResult(final int response, final String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
