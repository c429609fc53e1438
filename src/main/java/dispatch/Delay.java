package dispatch;

public interface Delay {
}
