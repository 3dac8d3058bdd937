package belrivio.trains.goog.ui;

import android.view.View;
import android.widget.AdapterView;

class MemoryCardTapListener implements AdapterView.OnItemClickListener
{
	final MemoryGridView gridView;

	MemoryCardTapListener(final MemoryGridView gridView)
	{
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id)
	{
		// Forwards the grid position unchanged, with no bounds check here.
		gridView.memory.selectCard(position);
	}

}
