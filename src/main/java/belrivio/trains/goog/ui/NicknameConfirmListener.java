/*
 * Dialog button handler that reads the EditText's text at click time, not at construction, and
 * hands it to MainActivity.sendName.
 */
package belrivio.trains.goog.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class NicknameConfirmListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	private final EditText input;

	NicknameConfirmListener(final MainActivity activity, final EditText input)
	{
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		MainActivity.sendName(activity, input.getText().toString());
	}
}
