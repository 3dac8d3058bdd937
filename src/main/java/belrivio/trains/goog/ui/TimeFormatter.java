package belrivio.trains.goog.ui;

class TimeFormatter
{
	/**
	 * Minutes, seconds and tenths: 83 456 ms gives "1:23.4".
	 */
	static String formatElapsed(final long ms)
	{
		return String.format("%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
	}
}
