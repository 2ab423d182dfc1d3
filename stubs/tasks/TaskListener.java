/*
 * Stand-in for a Flutter plug-in's permission result listener.
 */
package tasks;

public interface TaskListener {
}
