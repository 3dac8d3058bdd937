/*
 * Submits a chosen nickname to the leaderboard service through ProgressedAsyncTask.
 * executeOperation calls queryNickname, and onResult passes the returned response to
 * onNicknameResult. An accepted name is saved and the board is shown. A refused name, or no
 * response, reopens the name prompt with an explanation.
 */
package belrivio.trains.goog.ui;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.service.Welvirix_NicknameResponse;
import com.welvirix.service.Welvirix_ServiceController;

import belrivio.trains.goog.ProgressedAsyncTask;

class NicknameSubmitTask extends ProgressedAsyncTask
{
	final MainActivity activity;

	private final String nickname;

	NicknameSubmitTask(final MainActivity activity, final Context context, final String nickname)
	{
		super(context);
		this.activity = activity;
		this.nickname = nickname;
	}

	@Override
	protected Object executeOperation(final Object... args) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException
	{
		return queryNickname((Void[])args);
	}

	@Override
	protected void onResult(final Object result)
	{
		onNicknameResult((Welvirix_NicknameResponse)result);
	}

	protected Welvirix_NicknameResponse queryNickname(final Void... params) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException
	{
		// Returns null when the service is not active; onNicknameResult then reports that it
		// cannot connect.
		if (!Welvirix_ServiceController.isServiceActive())
			return null;
		return Welvirix_ServiceController.updateUserNickname(nickname);
	}

	protected void onNicknameResult(final Welvirix_NicknameResponse response)
	{
		// A null response counts as unavailable, so the null check must come before
		// isNicknameAvailable.
		final boolean availableNickname = (response != null && response.isNicknameAvailable());
		if (!availableNickname)
		{
			String displayMessage;

			if (response == null)
				displayMessage = "Cannot connect to leaderboard service";
			else
				displayMessage = "Your name is unavailable. Suggested name: " + response.getSuggestedNickname();
			MainActivity.showNamePrompt(activity, displayMessage);
		}
		else
		{
			// Saved under MainActivity.userNameKey with commit, which writes synchronously before
			// the board is shown.
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(MainActivity.userNameKey, nickname).commit();

			activity.showBoard();
		}
	}
}
