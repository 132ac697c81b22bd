/*
 * Defines a message class with two int fields, starting at 1 and 5, and a default instance
 * registered with zbuf when the class loads. zbb maps a request number, minus one, to a result as
 * the other messages here do, except that its schema array also carries
 * EnumVerifiers.levelVerifier.
 */
package app.proto.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbuf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbvn;

public final class TextLevelProto extends zbuf implements zbvn {
    public TextLevelProto() {
        this.zbe = 1;
        this.zbf = 5;
    }

    private static final TextLevelProto DEFAULT_INSTANCE = new TextLevelProto();
    // field names are looked up by name through the message schema
    private int zbe;
    private int zbf;
    private int zbd;

    static {
        zbuf.zbD(TextLevelProto.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object zbb(int i, Object obj, Object obj2) {
        switch (i - 1) {
            // For example, a request of 4 gives i - 1 = 3 and returns a fresh TextLevelProto,
            // while a request of 2 falls to default and yields null.
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", EnumVerifiers.levelVerifier, ""};
                return zbuf.zbA(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new TextLevelProto();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
