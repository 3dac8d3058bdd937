/*
 * Button handler that dismisses its dialog. Only if the activity's won flag is set does it then
 * call finishLevel(0); otherwise nothing else happens.
 */
package belrivio.trains.goog.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
	final MainActivity activity;

	private final Dialog dialog;

	DialogDismissListener(final MainActivity activity, final Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v)
	{
		dialog.dismiss();
		if (activity.won)
		{
			activity.finishLevel(0);
		}
	}
}
