/*
 * The device version that the last "0602" report gave, read back by the "1100" firmware check.
 */
package info;

public final class VersionInfo {
    public static final VersionInfo instance = new VersionInfo();

    public volatile String version;
}
