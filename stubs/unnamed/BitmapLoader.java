// Stand-in for the image library's bitmap loader: hands each load on to Universal Image Loader.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BitmapLoader
{
	private static final BitmapLoader instance = new BitmapLoader();

	public static BitmapLoader getInstance()
	{
		return instance;
	}

	public void load(final Context context, final String uri, final DisplayImageOptions options, final ImageLoadingCallback callback)
	{
		ImageLoader.getInstance().loadImage(uri, options, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(final String imageUri, final View view)
			{
				callback.onLoadStarted();
			}

			@Override
			public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
			{
				callback.onLoadFailed(new ImageLoadFailure(failReason));
			}

			@Override
			public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
			{
				callback.onLoadComplete(loadedImage);
			}

			@Override
			public void onLoadingCancelled(final String imageUri, final View view)
			{
				callback.onLoadCancelled();
			}
		});
	}
}
