/*
 * Immutable value holder whose constructor takes level first, then enabled and persistent, and
 * stores each in its final field.
 */
package app.core;

public final class SessionConfig {
    public final boolean enabled;
    public final boolean persistent;
    public final int level;
    public SessionConfig(int level, boolean enabled, boolean persistent) {
        this.enabled = enabled;
        this.persistent = persistent;
        this.level = level;
    }
}
