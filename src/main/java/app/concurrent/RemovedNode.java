/*
 * Wraps a ListNode; toString prints it as Removed[node].
 */
package app.concurrent;

final class RemovedNode {
   public final ListNode node;

   public RemovedNode(ListNode node) {
      this.node = node;
   }

   @Override
   public String toString() {
      return "Removed[" + this.node + ']';
   }
}
