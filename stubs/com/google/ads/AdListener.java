// Stand-in for the ads SDK's ad listener; d(Ad) is the click, the one AdView reports.
package com.google.ads;

public interface AdListener
{
	void a(Ad ad);

	void a(Ad ad, AdRequest.ErrorCode errorCode);

	void b(Ad ad);

	void c(Ad ad);

	void d(Ad ad);
}
