/*
 * Plain holder for two package-visible int values, first and last.
 */
package unnamed;

public class IntRange
{
	int first;
	int last;
}
