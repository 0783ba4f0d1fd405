/*
 * Declares a static init method whose body is empty, so calling it has no effect.
 */
package app.audio3;

public final class RecorderDefaultsKt {

    public static void init() {
    }
}
