/*
 * Stateless DownloadResult singleton, shared through INSTANCE, for the completed case.
 */
package app.settings;

public final class CompletedState extends DownloadResult {
    public static final CompletedState INSTANCE = new CompletedState();
}
