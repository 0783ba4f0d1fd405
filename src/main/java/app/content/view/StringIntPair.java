/*
 * Mutable pair of a public label string and an int level.
 */
package app.content.view;

public class StringIntPair {
    public String label;
    public int level;
}
