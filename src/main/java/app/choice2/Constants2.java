/*
 * Empty final class with no members or constructors.
 */
package app.choice2;

public final class Constants2 {
}
