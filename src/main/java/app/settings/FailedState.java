/*
 * Stateless DownloadResult singleton, shared through INSTANCE, for the failed case.
 */
package app.settings;

public final class FailedState extends DownloadResult {

    public static final FailedState INSTANCE = new FailedState();
}
