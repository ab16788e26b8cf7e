/*
 * Looks up an int key in a chained 16-bucket table. The sign bit is masked off, so a key of -1
 * maps to bucket 2147483647 % 16 = 15.
 */
package unnamed;

public class IntHashMap {

	private LinkNode[] buckets = new LinkNode[16];

	public Object get(int key) {
		final LinkNode table[] = buckets; /* save a reference to the hashtable */
		final int num = table.length;
		for (LinkNode over = table[((key & 0x7FFFFFFF) % num)]; over != null; over = over.next) {
			if (over.id == key) {
				return over.value;
			}
		}
		return null;
	}

}
