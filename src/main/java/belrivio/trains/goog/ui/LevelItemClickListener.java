/*
 * Opens MenuActivity for the tapped level, passing the row position as the "level" extra and
 * setting dataLoading first. Request code 0 sends the result back to CategoryActivity.
 */
package belrivio.trains.goog.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LevelItemClickListener implements AdapterView.OnItemClickListener
{
	final CategoryActivity activity;

	LevelItemClickListener(final CategoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id)
	{
		final Intent intent = new Intent(activity, MenuActivity.class);
		intent.putExtra("level", position);

		activity.dataLoading = true;
		activity.startActivityForResult(intent, 0);
	}
}
