/*
 * Stand-in for Play services' receiver-registration helper base; it holds nothing of its own.
 */
package compat;

public class ReceiverUtilBase {
}
