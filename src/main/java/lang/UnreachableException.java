package lang;

// Thrown where control can never arrive.
public class UnreachableException extends RuntimeException {
   public UnreachableException() {
   }
}
