/*
 * Holds the Base64 encoding alphabet as raw bytes, decoded once in the static initializer.
 */
package app.io;

public abstract class Base64 {

    public static final byte[] STANDARD_ALPHABET;

    static {
        ByteString defaultValue = ByteString.DEFAULT;
        // Only the standard alphabet, with '+' and '/', is kept as STANDARD_ALPHABET.
        STANDARD_ALPHABET = j4.a_2.j("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        j4.a_2.j("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
