/*
 * Dialog button handler that opens the name prompt through MainActivity.showNamePrompt with a null
 * message. It ignores which button was pressed.
 */
package belrivio.trains.goog.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	DialogOkListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		MainActivity.showNamePrompt(activity, null);
	}

}
