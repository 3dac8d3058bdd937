// Stand-in for the image library's failure reason: wraps Universal Image Loader's FailReason.
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class ImageLoadFailure
{
	private final FailReason reason;

	ImageLoadFailure(final FailReason reason)
	{
		this.reason = reason;
	}

	@Override
	public String toString()
	{
		return "ImageLoadFailure: " + reason.getType() + " (" + reason.getCause() + ")";
	}
}
