/*
 * Declares an empty node type with no fields or methods.
 */
package app.concurrent;

public class ListNode {
}
