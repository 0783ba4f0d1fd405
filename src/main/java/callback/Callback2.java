/*
 * Generic single-method callback that takes one value and returns nothing.
 */
package callback;

public interface Callback2<T> {

    void accept(T input);
}
