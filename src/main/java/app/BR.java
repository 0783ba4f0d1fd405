package app;

/**
 * Ids of the data-binding variables that the keypad bindings notify (the data-binding compiler
 * writes this class in a Gradle build).
 */
public class BR {
    public static final int _all = 0;

    public static final int handler = 1;

    public static final int listener = 2;
}
