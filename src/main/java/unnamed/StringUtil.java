package unnamed;

/**
 * String helpers for the text panels and the line breaker.
 */
public class StringUtil {

	// Replaces every occurrence of find in buffer by with, in place.
	public static void replace(StringBuffer buffer, String find, String with) {
		// Works from the last match backwards, so the indices that text gives for earlier matches
		// stay valid in buffer after each edit behind them.
		String text = buffer.toString();
		int at = text.lastIndexOf(find);
		while (at >= 0) {
			buffer.delete(at, at + find.length());
			buffer.insert(at, with);
			// The next search starts one match length before this one, so a match overlapping the
			// one just replaced is skipped: "aaa" with find "aa" replaces only the match at 1. A
			// match at 0 ends the loop.
			at = at > 0 ? text.lastIndexOf(find, at - Math.max(find.length(), 1)) : -1;
		}
	}

	// The last index of ch in text from index from to index to (both included), or -1.
	public static int findChar(String text, char ch, int from, int to) {
		// Clamping to the last index lets to run past the end; empty text returns -1.
		for (int i = Math.min(to, text.length() - 1); i >= from; i--) {
			if (text.charAt(i) == ch) {
				return i;
			}
		}
		return -1;
	}
}
