package unnamed;

/**
 * Tally Data Holder
 */

public class Tally
{
      int score;
	}
