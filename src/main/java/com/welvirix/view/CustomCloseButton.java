/*
 * Draws a round close button centered in the width and height given at construction: a white
 * filled disc, a dark ring one unit wider around it, and a centered "X". The radii, stroke width
 * and text size are fixed canvas pixel values, so the button does not scale with screen density.
 */
package com.welvirix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.view.View;

public class CustomCloseButton extends View {

	private int width;
	private int height;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static int FILL_CIRCLE_RADIO = 14;
	private static int STROKE_CIRCLE_RADIO = 15;
	private static int STROKE_WITH = 2;
	private static int TEXT_SIZE = 14;

	public CustomCloseButton(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw white circle
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		// Integer division puts the center at (25, 25) for a 50x50 button, and rounds down for odd
		// sizes. The same Paint is reused for each shape, so color, style and stroke must be set
		// again before each draw.
		canvas.drawCircle(width / 2, height / 2, FILL_CIRCLE_RADIO, paint);
		// Draw border
		paint.setColor(Color.rgb(0, 43, 64));
		paint.setStrokeWidth(STROKE_WITH);
		paint.setStyle(Style.STROKE);
		canvas.drawCircle(width / 2, height / 2, STROKE_CIRCLE_RADIO, paint);
		// Draw text
		paint.setColor(Color.rgb(0, 43, 64));
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(TEXT_SIZE);
		// The text y is the baseline, so it is moved down by a tenth of the height to look
		// centered; for height 50 the baseline sits at y = 30.
		canvas.drawText("X", width / 2, height / 2 + height / 10, paint);
	}
}
