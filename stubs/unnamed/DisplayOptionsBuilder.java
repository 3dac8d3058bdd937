// Stand-in for the image library's display options builder: builds Universal Image Loader options.
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptionsBuilder
{
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public DisplayOptionsBuilder useDefaults()
	{
		builder.cloneFrom(DisplayImageOptions.createSimple());
		return this;
	}

	public DisplayImageOptions build()
	{
		return builder.build();
	}
}
