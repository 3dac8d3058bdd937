package com.welvirix.objectsIdentifier;

public class Welvirix_ViewIdentifier {
	
	/**
	 * Description:
	 * Enum used to identify different types of welvirix views
	 */
	public enum ViewIdentifier {
		
		/**
		 * getIdentifierFromValue matches on the int values. Keep them unique, because the first
		 * match in declaration order wins.
		 */
		GPCLEADERBOARDVIEW("LEADERBOARD_VIEW", 0), 								// A leaderboard view
		GPCVOTINGLEADERBOARDVIEW("VOTING_LEADERBOARD_VIEW", 1),					// A leaderboard view for a voting leaderboard
		GPCUNKNOWNVIEW("UNKNOWN_VIEW", 2);										// Unkown view type
		
		private String idText;
		private int idValue;
	    private ViewIdentifier(String id, int value){
	        this.idText = id;
	        this.idValue = value;
	    }
	    
	    public String getIdDescription(){
	        return idText;
	    }
	    
	    public int getIdValue() {
	    	return idValue;
	    }
	    
	    /**
	     * Returns null for a value no constant carries, e.g. 3, rather than GPCUNKNOWNVIEW.
	     */
	    public static ViewIdentifier getIdentifierFromValue(int value){
		    for (ViewIdentifier viewId : ViewIdentifier.values()) {
		          if (value == viewId.getIdValue()){
		        	  return viewId;
		          }
		    }
		    return null;
	    }
	}
	
	private ViewIdentifier id;
	
	/**
	 * Description:
	 * Constructor
	 * 
	 * Return:
	 */
	public Welvirix_ViewIdentifier() {
		// Default, so toString has a description to return.
		id = ViewIdentifier.GPCUNKNOWNVIEW;
	}
	
	/**
	 * Description:
	 * Constructor
	 * 
	 * Parameters:
	 * @param id
	 * Type of the welvirix view
	 *  
	 * Return:
	 */
	public Welvirix_ViewIdentifier(ViewIdentifier id) {
		this.id = id;
	}
	
	/**
	 * Description:
	 * ID getter
	 * 
	 * Return:
	 * Id for this object
	 */
	public ViewIdentifier getId() {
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
