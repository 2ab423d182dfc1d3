/*
 * Stand-in for CameraX's camera configuration type.
 */
package config;

public interface CameraConfig {
}
