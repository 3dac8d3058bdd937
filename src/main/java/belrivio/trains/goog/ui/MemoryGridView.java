/*
 * Grid view that shows a MemoryModel's cards. Each of the three constructors installs a
 * MemoryCardClickListener for this view, and updateAdapter replaces the adapter with a new
 * MemoryGridAdapter sized to the current width and height.
 */
package belrivio.trains.goog.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import unnamed.MemoryModel;

public class MemoryGridView extends GridView {
	private Context context;
	MemoryModel memory;
	public MemoryGridView(Context context){
		super(context);
		this.context = context;
		setOnItemClickListener(new MemoryCardClickListener(this));
	}

	public MemoryGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		setOnItemClickListener(new MemoryCardClickListener(this));
	}

	public MemoryGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		setOnItemClickListener(new MemoryCardClickListener(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateAdapter();
	}

	/**
	 * Runs on every size change as well as on request and passes in the model from setMemory; a
	 * width under 480 pixels passes 2 instead of 15.
	 */
	void updateAdapter(){
		if(getWidth() < 480)
			setAdapter(new MemoryGridAdapter(context, getWidth(),getHeight(), 2, memory));
		else
			setAdapter(new MemoryGridAdapter(context, getWidth(),getHeight(), 15, memory));
	}

	public void setMemory(MemoryModel m){
		memory = m;
	}


}
