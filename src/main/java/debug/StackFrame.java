package debug;

public interface StackFrame {
}
