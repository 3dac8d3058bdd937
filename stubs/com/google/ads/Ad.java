// Stand-in for the ads SDK's ad type, the one AdView reports to its listener.
package com.google.ads;

public interface Ad
{
}
