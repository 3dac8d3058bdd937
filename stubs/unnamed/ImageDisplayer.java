// Stand-in for the image library's view displayer: hands each display on to Universal Image Loader.
package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDisplayer
{
	private static final ImageDisplayer instance = new ImageDisplayer();

	public static ImageDisplayer getInstance()
	{
		return instance;
	}

	public void displayImage(final String uri, final ImageView imageView)
	{
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options)
	{
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
