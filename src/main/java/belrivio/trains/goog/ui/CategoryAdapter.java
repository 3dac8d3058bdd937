/*
 * Builds the rows of the level list; each row shows a level picture and up to three stars read
 * from the "LEVEL" preferences. getView inflates category_item only when no recycled row is passed
 * in. It caches the row's four image views in an ItemViewHolder stored as the view tag and scales
 * them once at inflation. Recycled rows are only rebound to a new image and star state.
 */
package belrivio.trains.goog.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

import belrivio.trains.goog.GameApplication;
import belrivio.trains.goog.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CategoryAdapter extends BaseAdapter
{

	private Activity activity;

	public boolean initialized = false;

	/**
	 * Views resized by scaleImages. Each id must exist in category_item and carry RelativeLayout
	 * params, because ViewScaler.scaleLayout uses them without a check.
	 */
	int[] imageIds = {R.id.gameImage, R.id.easyImage, R.id.mediumImage, R.id.hardImage};

	private static final Map levelImages = new LevelImageMap();

	public CategoryAdapter(final Activity activity)
	{
		this.activity = activity;
	}

	public Context context;

	@Override
	public int getCount()
	{
		// Fixed at three rows, matching the three keys in LevelImageMap.
		return 3;
	}

	@Override
	public Object getItem(final int position)
	{
		return getLevelTitle(position);
	}

	public String getLevelTitle(final int level)
	{
		return "";
	}

	@Override
	public long getItemId(final int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		View view = convertView;

		final LayoutInflater inflater = activity.getLayoutInflater();
		final ItemViewHolder holder;

		if (view == null)
		{
			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.category_item, null);
			holder.thumbnail = (ImageView)view.findViewById(R.id.gameImage);

			holder.easyStar = (ImageView)view.findViewById(R.id.easyImage);
			holder.mediumStar = (ImageView)view.findViewById(R.id.mediumImage);
			holder.hardStar = (ImageView)view.findViewById(R.id.hardImage);

			view.setTag(holder);
			scaleImages(view);
		}
		else
		{
			holder = (ItemViewHolder)view.getTag();
		}
		final int staroff = R.drawable.staroff;
		final int staron = R.drawable.staron;


		// Position 0, 1 or 2 maps to game1, game2 or game3; any other position falls back to
		// game3.
		final int imageId = levelImages.containsKey(position) ? (Integer)levelImages.get(position) : R.drawable.game3;
		ImageLoader.getInstance().displayImage(GameApplication.toResourceUri(imageId), holder.thumbnail);


		final SharedPreferences prefs = activity.getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
		// Star count is saved per level under keys such as level0, and a level with no saved entry
		// reads 0, so all stars show off. Example: a stored 2 lights easy and medium and leaves
		// hard off.
		final int numberOfStars = prefs.getInt(String.format("level%d", position), 0);

		holder.easyStar.setImageResource(numberOfStars > 0 ? staron : staroff);
		holder.mediumStar.setImageResource(numberOfStars > 1 ? staron : staroff);
		holder.hardStar.setImageResource(numberOfStars > 2 ? staron : staroff);

		return view;
	}

	void scaleImages(final View view)
	{
		for (int i = 0; i < imageIds.length; i++)
		{
			// Both axes use scaleX, so each image keeps its aspect ratio.
			ViewScaler.scaleLayout(view.findViewById(imageIds[i]), ViewScaler.scaleX, ViewScaler.scaleX, false, false);
		}
	}

}
