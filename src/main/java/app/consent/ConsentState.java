/*
 * Four consent states; declaration order fixes each constant's ordinal value.
 */
package app.consent;

public enum ConsentState {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER
}
