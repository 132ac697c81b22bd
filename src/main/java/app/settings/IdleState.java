/*
 * Stateless DownloadResult singleton, shared through INSTANCE, for the idle case.
 */
package app.settings;

public final class IdleState extends DownloadResult {

    public static final IdleState INSTANCE = new IdleState();
}
