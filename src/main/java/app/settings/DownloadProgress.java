/*
 * DownloadResult variant that carries done and total counts, with value equality, a matching hash
 * and a toString labelled Downloading.
 */
package app.settings;

public final class DownloadProgress extends DownloadResult {

    public final long done;
    public final long total;

    public DownloadProgress(long done, long total) {
        this.done = done;
        this.total = total;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadProgress)) {
            return false;
        }
        DownloadProgress download = (DownloadProgress) other;
        return this.done == download.done && this.total == download.total;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 times done plus total, e.g. done 2 and total 10 give 72; equal pairs always
        // hash alike.
        return Long.hashCode(this.total) + (Long.hashCode(this.done) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Downloading(done=").append(this.done).append(", total=");
        return builder.append(this.total).append(")").toString();
    }
}
