/*
 * Shared base for API call objects. It keeps the call identifier and the last built request path,
 * and holds the path segments and query parameter names that subclasses join into requests. A
 * subclass passes its identifier to the protected constructor and assigns url when it builds its
 * path. Callers then read the path back through getUrl.
 */
package com.welvirix.api;

import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

public class Welvirix_ApiCall {
	/**
	 * Null until a subclass assigns it, so getUrl returns null if it is read before any path is
	 * built.
	 */
	public String url = null;
	Welvirix_APICallsIdentifier id = null;
	
	/**
	 * Computed once when the class loads: "/winery/v1" when isDEBUGSERVER is true and "/v1"
	 * otherwise, so changing the flag later has no effect. It begins every path; with the two
	 * leaderboard tags, for example, it yields "/v1/leaderboards/leaderboard".
	 */
	protected static final String gpcAPITAG = (Welvirix_Constants.isDEBUGSERVER() ? "/winery" : "")+ "/v1";  //API version prefix
	

	protected static final String gpcBASETAG = "/base"; 
	protected static final String gpcINFOTAG = "/info"; 
	protected static final String gpcGETTAG = "/get"; 
	protected static final String gpcSCORETAG = "/score";
	protected static final String gpcLEADERBOARDSTAG = "/leaderboards";
	protected static final String gpcLEADERBOARDTAG = "/leaderboard";
	protected static final String gpcSTATUSTAG = "/status";
	protected static final String gpcRANKTAG = "/rank";
	protected static final String gpcUSERTAG = "/user";
	protected static final String gpcAPPTAG = "/app";
	protected static final String gpcVOTINGTAG = "/voting";
	protected static final String gpcEVENTTAG = "/event";
	protected static final String gpcNICKNAMETAG = "/nickname";
	protected static final String gpcVOTETAG = "/vote";
	protected static final String gpcHIERARCHYTAG = "/hierarchy";
	protected static final String gpcSETTAG = "/set";
	protected static final String gpcPOSITIONTAG = "/position";
	protected static final String gpcNEARESTTAG = "/nearest";
    protected static final String gpcTRACKTAG = "/track";
	
	/**
	 * Keys for the parameter maps that subclasses build, each mapped to a string value.
	 */
	protected static final String gpcCKEYPARAM = "ckey";
	protected static final String gpcCSECRETPARAM = "csecret";
	protected static final String gpcUIDPARAM = "uid";
	protected static final String gpcHOWMANYPARAM = "howMany";
	protected static final String gpcOFFSETPARAM = "offset";
	protected static final String gpcMAXPARAM = "max";
	protected static final String gpcOUDIDPARAM = "oudid";
	protected static final String gpcLIDPARAM = "lid";
	protected static final String gpcFORMATPARAM = "format";
	protected static final String gpcNICKPARAM = "nick";
	protected static final String gpcVALUEPARAM = "value";
	protected static final String gpcLSIDPARAM = "lsid";
	protected static final String gpcLLPARAM = "ll";
	protected static final String gpcHACCPARAM = "hacc";
	protected static final String gpcSPEEDPARAM = "speed";
	protected static final String gpcCHOICEPARAM = "choice";
	
	
	protected Welvirix_ApiCall(Welvirix_APICallsIdentifier id)
	{
		this.id = id;
	}
	
	
	protected Welvirix_APICallsIdentifier getCallId() {
		return id;
	}
	  
	public String getUrl() {
		return url;
	}
	
}
