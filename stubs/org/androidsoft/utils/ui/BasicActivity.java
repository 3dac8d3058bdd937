// Stand-in for the androidsoft utils base activity: an options menu from a(), whose item b() closes the screen.
package org.androidsoft.utils.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public abstract class BasicActivity extends Activity
{
	public abstract int a();

	public abstract int b();

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(a(), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == b())
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
