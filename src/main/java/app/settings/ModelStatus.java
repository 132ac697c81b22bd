/*
 * Immutable snapshot of a ready flag, an int error code, a nullable Integer file count and a raw
 * progress list.
 */
package app.settings;

import java.util.List;

public final class ModelStatus {
    public final boolean ready;
    public final List progress;
    public final int errorCode;
    public final Integer files;

    public ModelStatus(boolean ready, int errorCode, Integer files, List progress) {
        this.ready = ready;
        this.errorCode = errorCode;
        this.files = files;
        this.progress = progress;
    }

}
