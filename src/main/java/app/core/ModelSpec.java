/*
 * Immutable description of a download: expected size in bytes, source url and a SHA-256 digest
 * string.
 */
package app.core;

public final class ModelSpec {

    public final long sizeBytes;
    public final String url;
    public final String sha256;

    public ModelSpec(String file, String url, long sizeBytes, String sha256) {
        this.sizeBytes = sizeBytes;
        this.url = url;
        this.sha256 = sha256;
    }
}
