// Stand-in for the image library's loading listener, fed by BitmapLoader from Universal Image Loader.
package unnamed;

import android.graphics.Bitmap;

public interface ImageLoadingCallback
{
	void onLoadStarted();

	void onLoadComplete(Bitmap bitmap);

	void onLoadFailed(ImageLoadFailure failure);

	void onLoadCancelled();
}
