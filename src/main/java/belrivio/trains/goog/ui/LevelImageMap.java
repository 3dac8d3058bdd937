/*
 * Raw map from list position 0, 1 and 2 to that level's drawable id, read by CategoryAdapter.
 */
package belrivio.trains.goog.ui;

import java.util.HashMap;

import belrivio.trains.goog.R;

class LevelImageMap extends HashMap
{
	LevelImageMap()
	{
		put(0, R.drawable.game1);
		put(1, R.drawable.game2);
		put(2, R.drawable.game3);
	}
}
