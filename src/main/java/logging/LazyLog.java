/*
 * Defers building log text: a wrapped supplier runs only when something calls toString on the
 * argument, so a message that is filtered out never pays for it.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class LazyLog {
    public static Object lazy(final StringSupplier supplier) {
        return new LazyString(supplier);
    }

    public static Object throwableObject(Throwable t) {
        return t;
    }

    public static Object lazyStackTrace(final Throwable t) {
        // A null throwable gives a null argument, not a wrapper.
        return t == null ? null : lazy(new StringSupplier() {
            @Override
            public String get() {
                StringWriter sWriter = new StringWriter();
                t.printStackTrace(new PrintWriter(sWriter));
                return sWriter.toString();
            }
        });
    }

    public interface StringSupplier {
        String get();
    }

    private static final class LazyString {
        private final StringSupplier supplier;

        LazyString(StringSupplier supplier) {
            this.supplier = supplier;
        }

        @Override public String toString() {
            // Calls the supplier on each toString; the text is not cached.
            return supplier.get();
        }
    }

}
