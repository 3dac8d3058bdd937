// Stand-in for the ads SDK's request type: only its error code type is named by the app.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
	}
}
