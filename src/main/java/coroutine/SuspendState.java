/*
 * Enum of three suspension states; it declares only the constants, with no behaviour.
 */
package coroutine;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
