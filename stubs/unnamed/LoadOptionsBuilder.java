// Stand-in for the image library's load options builder: builds Universal Image Loader options.
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class LoadOptionsBuilder
{
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public LoadOptionsBuilder cacheInMemory()
	{
		builder.cacheInMemory(true);
		return this;
	}

	public DisplayImageOptions build()
	{
		return builder.build();
	}
}
