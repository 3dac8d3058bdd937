package unnamed;

/**
 * The cards as a grid shows them: how many, how they split over the two sides, and what each shows.
 */
public interface CardBoard
{
	int getCardCount();

	int getLongSideCount();

	int getShortSideCount();

	int getCardImage(int position);
}
