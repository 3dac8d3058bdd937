package com.welvirix.objectsIdentifier;

public class Welvirix_APICallsIdentifier {
	/**
	 * Description:
	 * Enum used to identify different types of welvirix api calls
	 */
	public enum APICalls {	
		/**
		 * Each constant's text is what getIdDescription and toString return and what
		 * getIdFromString matches on. Keep the texts distinct, because the first match in
		 * declaration order wins.
		 */
		GPCPOSTSCORE("POST_SCORE"), 					// Posting a new score
		GPCPOSTVOTE("POST_VOTE"),									// Posting a new vote 
		GPCPOSTPOSITION("POST_POSITION"),							// Posting the position to the server
		GPCPOSTSESSIONSTART("SESSION_START"),						// Posting a session start
		GPCPOSTSESSIONEND("SESSION_END"),							// Posting a session end
		GPCPOSTUSEREVENT("USER_EVENT"),								// Posting a generic user event
		GPCPOSTFIRSTSESSIONSTART("FIRST_SESSION_START"),			// Posting the first session start
		GPCPOSTLOCATIONENABLED("LOCATION_ENABLED"),					// Posting location has been enabled
		GPCPOSTLOCATIONDISABLED("LOCATION_DISABLED"),				// Posting location has been disabled 
		GPCPOSTNICKNAME("POST_NICKNAME"),							// Posting the chosen nickname
		GPCGETUSERINFO("GET_USERINFO"),								// Get information about the local player
		GPCGETINFO("GET_INFO"),										// Get info about the server
		GPCGETSTATUS("GET_STATUS"),									// Check server status
		GPCGETLEADERBOARDBYID("GET_LEADERBOARDBYID"),				// Get a leaderboard specifying its unique id
		GPCGETNEARESTLEADERBOARDBYID("GET_NEARESTLEADERBOARDBYID"),	// Get a leaderboard specifying unique id of the nearest leaderboard
		GPCGETNEARESTVOTINGLEADERBOARDBYID("GET_NEARESTVOTINGLEADERBOARDBYID"),	// Get a vote specifying unique id of the nearest vote
		GPCGETHIERARCHYLEADERBOARDBYID("GET_HIERARCHYLEADERBOARDBYID"), 			// Get a leaderboard specifying the unique id of a leaderboard belonging to the same hierarchy
		GPCGETHIERARCHYVOTINGLEADERBOARDBYID("GET_HIERARCHYVOTINGLEADERBOARDBYID"),	// Get a vote specifying the unique id of a vote belonging to the same hierarchy
		GPCGETUSERRANK("GET_RANK"),									// Get the rank of the local player specifying a leaderboard
		GPCGETVOTE("GET_VOTE"),										// Get a specific vote
		/**
		 * Fallback used by the no-argument constructor of the outer class.
		 */
		GPCAPICALLUNKNOWN("UNKOWN_WELVIRIX_CALL");					// Unkown server call
		
		private String idText;
		
	    private APICalls(String id){
	        this.idText = id;
	    }
	    
	    /**
	     * Description:
		 * Convert the enum to string
		 * 
		 * Return:
		 * String representation of the enum  
	     */
	    public String getIdDescription(){
	        return idText;
	    }
	    
	    /**
	     * Description:
		 * Given string identifier extract the corresponding enum value
		 * 
		 * Parameters:
		 * @param: textId
		 * String identifier 
		 * 
		 * Return:
		 * Enum value
	     */
	    public APICalls getIdFromString(String textId) {
		    // Exact, case-sensitive match in declaration order. A null textId throws
		    // NullPointerException. Text with no match returns null, not GPCAPICALLUNKNOWN.
		    for (APICalls call : APICalls.values()) {
		          if (textId.compareTo(call.idText) ==0){
		        	  return call;
		          }
		    }
		    return null;
	    }
	}

	private APICalls id; 		// ID packed in the message

	/**
	 * Description:
	 * Constructor
	 * 
	 * Return:
	 */
	public Welvirix_APICallsIdentifier() {
		// Default, so toString has a description to return.
		id = APICalls.GPCAPICALLUNKNOWN;
	}

	/**
	 * Description:
	 * Constructor of the Welvirix APICallsIdentifier 
	 * 
	 * Parameters:
	 * @param id
	 * GPC api call enum value
	 *
	 * Return:
	 */
	public Welvirix_APICallsIdentifier(APICalls id) {
		// Stored as given with no null check. A null id makes toString throw NullPointerException.
		this.id = id;
	}
	/**
	 * Description:
	 * ID getter
	 * 
	 * Return:
	 * ID for this object
	 */
	public APICalls getId() {
		return id;
	}
	
	/**
	 * Description:
	 * String representation of the ID
	 * 
	 * Return:
	 * String ID for this object
	 */
	public String toString() {
		return id.getIdDescription();
	}
}
