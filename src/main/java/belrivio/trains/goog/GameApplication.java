package belrivio.trains.goog;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The running application: keeps the "removeads" purchase and sets up the image loader that reads
 * the "drawable://<id>" URIs made by toResourceUri.
 */
public class GameApplication extends Application
{
	private static GameApplication instance;

	public static GameApplication getInstance()
	{
		return instance;
	}

	public static String toResourceUri(final int resId)
	{
		return "drawable://" + resId;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public boolean isPurchased()
	{
		return getPreferences().getBoolean("removeads", false);
	}

	/**
	 * Only the billing callbacks call this; nothing clears the mark.
	 */
	public void markPurchased()
	{
		getPreferences().edit().putBoolean("removeads", true).commit();
	}

	private SharedPreferences getPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
}
