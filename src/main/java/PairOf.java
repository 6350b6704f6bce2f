/**
 * Holds two values of independent types in public fields that callers may reassign.
 */
public class PairOf<T1, T2> {
    public T1 e1;
    public T2 e2;
    /**
     * Stores both arguments as given, with no null checks.
     */
    public PairOf(T1 e1, T2 e2) {
        this.e1 = e1;
        this.e2 = e2;
    }
}
