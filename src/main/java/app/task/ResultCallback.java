/*
 * Single-method callback that receives one untyped result object through accept.
 */
package app.task;

public interface ResultCallback {
    void accept(Object o);
}
