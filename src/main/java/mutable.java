/**
 * A settable holder for one value of type T, copyable from another holder.
 */
public class mutable<T> {
    private T v;
    public mutable(T v) {
        this.v = v;
    }
    public mutable(mutable<T> lmutable) {
        this.v = lmutable.v;
    }
    public T v() {
        return v;
    }
    public void setValue(T v) {
        this.v = v;
    }
}
