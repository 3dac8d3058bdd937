package belrivio.trains.goog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs executeOperation off the UI thread behind a "Loading..." dialog, then hands its result to
 * onResult on the UI thread. Any exception gives the result null.
 */
public abstract class ProgressedAsyncTask extends AsyncTask<Void, Void, Object>
{
	private final Context context;

	private ProgressDialog progressDialog;

	public ProgressedAsyncTask(final Context context)
	{
		this.context = context;
	}

	protected abstract Object executeOperation(Object... args) throws Exception;

	protected abstract void onResult(Object result);

	@Override
	protected void onPreExecute()
	{
		this.progressDialog = ProgressDialog.show(this.context, null, "Loading...", true, false);
	}

	@Override
	protected Object doInBackground(final Void... params)
	{
		try
		{
			// The Void[] array itself is handed on, so subclasses may cast their args back to it.
			return executeOperation((Object[])params);
		}
		catch (final Exception e)
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(final Object result)
	{
		this.progressDialog.dismiss();
		onResult(result);
	}
}
