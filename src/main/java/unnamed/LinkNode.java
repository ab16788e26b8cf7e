/*
 * A node of a singly linked list that pairs an int id with a value.
 */
package unnamed;

class LinkNode {

	int id;

	Object value;

	LinkNode next;
}
