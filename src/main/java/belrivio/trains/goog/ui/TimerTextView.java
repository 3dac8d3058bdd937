/*
 * TextView that shows a running clock. start stamps the start time and schedules a TimerTickTask
 * every 111 ms on a new Timer. refreshText formats the time since start, and stop cancels the
 * timer and stamps the stop time.
 */
package belrivio.trains.goog.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class TimerTextView extends TextView
{
	private long startTime;

	private long stopTime;

	private Timer timer;

	public TimerTextView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TimerTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TimerTextView(final Context context)
	{
		super(context);
	}

	public void start()
	{
		startTime = System.currentTimeMillis();
		timer = new Timer();

		final TimerTickTask tickTask = new TimerTickTask(this);
		timer.scheduleAtFixedRate(tickTask, 0, 111);

	}

	public void stop()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		stopTime = System.currentTimeMillis();
	}

	public long getElapsedTime()
	{
		// Meaningful only after stop; before that, stopTime is 0 or left over from an earlier run.
		return (stopTime - startTime);
	}

	final void refreshText()
	{
		final long time = System.currentTimeMillis() - startTime;
		setText(TimeFormatter.formatElapsed(time));
	}

}
