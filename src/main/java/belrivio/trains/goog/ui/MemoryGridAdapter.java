/*
 * Supplies square image cells for the card grid. The constructor sizes one cell so the board's
 * long-side and short-side card counts fit the given area. getView creates or reuses an ImageView
 * of that size and loads the card's drawable into it through ImageLoader.
 */
package belrivio.trains.goog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import belrivio.trains.goog.GameApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.CardBoard;

public class MemoryGridAdapter extends BaseAdapter
{
	private Context context;

	private CardBoard cardSource;

	private int cellSize;

	private int shortSide;

	public MemoryGridAdapter(final Context context, final int width, final int height, final int padding, final CardBoard cardSource)
	{
		this.context = context;
		this.cardSource = cardSource;

		// The longer side is always paired with the long-side count, so the same board fits in
		// both portrait and landscape.
		if (width > height)
		{
			shortSide = height;
			cellSize = computeCellSize(width, height, cardSource.getLongSideCount(), cardSource.getShortSideCount(), padding);
		}
		else
		{
			shortSide = width;
			cellSize = computeCellSize(height, width, cardSource.getLongSideCount(), cardSource.getShortSideCount(), padding);
		}
	}

	/**
	 * Takes the smaller of the two per-card shares and subtracts the padding, with integer
	 * division truncating. Example: 800 by 480 with 6 and 4 cards and padding 4 gives 133 and 120,
	 * so the cell is 116. A card count of 0 throws ArithmeticException.
	 */
	private int computeCellSize(final int widthFloatingSpace, final int heightFloatingSpace, final int numToFloatsAcross, final int numToFloatsDown, final int padding)
	{
		final int preferredWidth = widthFloatingSpace / numToFloatsAcross;
		final int preferredHeight = heightFloatingSpace / numToFloatsDown;
		int maxSize = preferredWidth >= preferredHeight ? preferredHeight : preferredWidth;
		return maxSize - padding;
	}

	@Override
	public int getCount()
	{
		return cardSource.getCardCount();
	}

	@Override
	public Object getItem(final int position)
	{
		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, final View imageView, final ViewGroup parent)
	{
		ImageView tempImageView = null;

		if (imageView == null)
		{
			tempImageView = new ImageView(context);

			// Below 480 px on the short side, cells shrink by 6 px and get no padding. Otherwise
			// they use the full cell size with 2 px padding on each edge.
			if (shortSide < 480)
				tempImageView.setLayoutParams(new AbsListView.LayoutParams(cellSize - 6, cellSize - 6));
			else
			{
				tempImageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));

				tempImageView.setPadding(2, 2, 2, 2);
			}
			tempImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else
		{
			tempImageView = (ImageView)imageView;
		}

		ImageLoader.getInstance().displayImage(GameApplication.toResourceUri(cardSource.getCardImage(position)), tempImageView, DisplayImageOptions.createSimple());

		return tempImageView;
	}
}
