/*
 * Wraps a value that may be null; getIncludeNull returns exactly what the constructor received.
 */
package pro.wt.mvplib.basemvp;

/**
 * Carries a response's data through RxJava, which does not allow null items.
 */
public class Optional<T> {

    private final T includeNull;

    public Optional(T includeNull) {
        this.includeNull = includeNull;
    }

    public T getIncludeNull() {
        return includeNull;
    }
}
