package belrivio.trains.goog.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import com.welvirix.service.Welvirix_Activity;

import belrivio.trains.goog.R;

import unnamed.BillingHelper;

/**
 * The launcher: the level list with each level's stars, the background music and the remove-ads
 * purchase.
 */
public class CategoryActivity extends Welvirix_Activity
{
	/**
	 * Cleared by an ad click, which hides the ads on every screen.
	 */
	public static boolean showAds = true;

	/**
	 * Starts true, so the first menu after launch shows its notice once.
	 */
	public static boolean autoPlay = true;

	BillingHelper billingHelper;

	InventoryQueryListener setupListener;

	PurchaseFinishedListener inventoryListener;

	/**
	 * True once the "removeads" purchase is known.
	 */
	boolean initialized = false;

	/**
	 * True while a level's menu is open, so its result refreshes the stars.
	 */
	boolean dataLoading = false;

	private CategoryAdapter adapter;

	private View removeAdsButton;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Every screen scales from these, so they are set before any view is laid out.
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		ViewScaler.scaleX = metrics.widthPixels / ViewScaler.designWidth;
		ViewScaler.scaleY = metrics.heightPixels / ViewScaler.designHeight;

		setContentView(R.layout.activity_category);

		adapter = new CategoryAdapter(this);
		final ListView listView = (ListView)findViewById(R.id.levelList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LevelItemClickListener(this));

		removeAdsButton = findViewById(R.id.removeAdsBtn);
		removeAdsButton.setOnClickListener(new RemoveAdsClickListener(this));

		if (ViewScaler.mediaPlayer == null)
		{
			ViewScaler.mediaPlayer = MediaPlayer.create(this, R.raw.music);
			ViewScaler.mediaPlayer.setLooping(true);
		}

		setupListener = new InventoryQueryListener(this);
		inventoryListener = new PurchaseFinishedListener(this);
		billingHelper = new BillingHelper();
		billingHelper.startSetup(new SetupFinishedListener(this));
	}

	void updateRemoveAdsButton()
	{
		removeAdsButton.setVisibility(initialized ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(final int request, final int result, final Intent data)
	{
		super.onActivityResult(request, result, data);
		if (request == 0 && dataLoading)
		{
			dataLoading = false;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The music is started on every return to the list; onPause stops it.
		final boolean soundOn = getSharedPreferences("LEVEL", Context.MODE_PRIVATE).getBoolean("SOUND", true);
		ViewScaler.mediaPlayer.start();
		ViewScaler.mediaPlayer.setVolume(soundOn ? 1 : 0, soundOn ? 1 : 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ViewScaler.mediaPlayer.pause();
	}
}
