/*
 * Maps the integer view type from the intent to a view manager. The two leaderboard types get
 * managers bound to the hosting view, and any other identifier gets the no-op default manager.
 */
package com.welvirix.view;

import android.util.Log;

import com.welvirix.objectsIdentifier.Welvirix_ViewIdentifier.ViewIdentifier;
import com.welvirix.utils.Welvirix_Constants;

public class Welvirix_ViewManagerFactory {

	static Welvirix_ViewManager getManager(Welvirix_View parentView, int viewType) {
		Welvirix_ViewManager ret = null;
		// The int is first converted to an identifier; only the two leaderboard cases are matched,
		// and all other values go to default.
		switch(ViewIdentifier.getIdentifierFromValue(viewType)) {
			case GPCLEADERBOARDVIEW: {
				if(Welvirix_Constants.isDEBUG())
					Log.d(Welvirix_ViewManager.class.toString(), "Leaderbord view activated");
				ret = new Welvirix_LeaderboardViewManager(parentView);
			}
			break;
			case GPCVOTINGLEADERBOARDVIEW: {
				if(Welvirix_Constants.isDEBUG())
					Log.d(Welvirix_ViewManager.class.toString(), "Voting leaderboard view activated");
				ret = new Welvirix_VotingLeaderboardViewManager(parentView);
			}
			break;
			default:{
				if(Welvirix_Constants.isDEBUG())
					Log.d(Welvirix_ViewManager.class.toString(), "Default view activated");
				ret = new Welvirix_DefaultViewManager();
			}
			break;
		}
		return ret;
	}
}
