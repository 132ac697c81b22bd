/*
 * Holds the Base64 encoding alphabet as raw bytes, decoded once in the static initializer.
 */
package app.io;

public abstract class Base64 {

    public static final byte[] STANDARD_ALPHABET;

    static {
        okio.ByteString defaultValue = okio.ByteString.EMPTY;
        // Only the standard alphabet, with '+' and '/', is kept as STANDARD_ALPHABET.
        STANDARD_ALPHABET = okio.ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        okio.ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
