/*
 * Immutable pairing of candidate package names with an enabled flag.
 */
package app.renrerio.ui;

import java.util.List;

public final class PackageGroup {
    /**
     * Kept in order; InstalledAppsCollector uses the first name that is installed.
     */
    public final List<String> packageNames;
    public final boolean isEnabled;

    public PackageGroup(List<String> packageNames, boolean isEnabled) {
        this.packageNames = packageNames;
        this.isEnabled = isEnabled;
    }
}
