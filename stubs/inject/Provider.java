/*
 * Stand-in for Firebase's component provider.
 */
package inject;

public interface Provider {
    Object get();
}
