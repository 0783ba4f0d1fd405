package functions;

import io.reactivex.functions.Function;

/** A mapping step of an Rx chain (flatMap/map) whose method may throw a checked exception. */
public interface ThrowingMapper<T, R> extends Function<T, R> {
    @Override
    R apply(T t) throws Exception;
}
