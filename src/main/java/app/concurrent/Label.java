/*
 * Wraps a string; toString prints it in angle brackets, e.g. <done>.
 */
package app.concurrent;

public final class Label {
   public final String text;

   public Label(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      return '<' + this.text + '>';
   }
}
