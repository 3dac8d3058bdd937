/*
 * Cancel handler for a MainActivity dialog: backing out of the dialog still moves on to the board
 * through showBoard.
 */
package belrivio.trains.goog.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final MainActivity activity;

	DialogCancelListener(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog)
	{
		activity.showBoard();
	}
}
