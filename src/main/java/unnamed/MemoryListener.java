package unnamed;

/**
 * Told by MemoryModel what happens on the board. iconId is the drawable id of the card's icon.
 */
public interface MemoryListener
{
	void onPairFound(int iconId, boolean won);

	void onCardSound(int iconId, boolean matched);

	void onBoardChanged();
}
