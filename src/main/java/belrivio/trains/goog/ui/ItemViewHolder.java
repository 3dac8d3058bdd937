package belrivio.trains.goog.ui;

import android.widget.ImageView;

// Holds the views of a category item to avoid repeated lookups

public class ItemViewHolder
{
	/**
	 * Filled once when the row is inflated; recycled rows get them back through the view tag.
	 */
	ImageView thumbnail;

	ImageView easyStar;

	ImageView mediumStar;

	ImageView hardStar;
}
