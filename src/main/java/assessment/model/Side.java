/*
 * Two-valued side marker whose opposite() swaps LEFT and RIGHT.
 */
package assessment.model;

public enum Side {
  LEFT,
  RIGHT;

  public Side opposite() {
    return this == LEFT ? RIGHT : LEFT;
  }
}
