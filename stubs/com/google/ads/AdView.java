// Stand-in for the ads SDK's banner view: shows a plain "Ad" placeholder and reports a tap as a click.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad
{
	private AdListener adListener;

	public AdView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				if (adListener != null)
				{
					adListener.d(AdView.this);
				}
			}
		});
	}

	public void setAdListener(final AdListener adListener)
	{
		this.adListener = adListener;
	}
}
