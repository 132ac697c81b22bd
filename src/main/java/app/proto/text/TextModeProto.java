/*
 * Defines a message class with two int fields, a string field and a bit mask zbd, registered with
 * zbuf when the class loads. Its builder type is TextSettingsProtoBuilder: newBuilder casts what
 * zbq returns on the default instance, and the builder case in zbb creates one directly. setMode
 * writes zbe on a given instance without going through a builder.
 */
package app.proto.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbuf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbvn;

public final class TextModeProto extends zbuf implements zbvn {
    public TextModeProto() {
        this.zbf = 2;
        this.zbg = "";
    }

    private static final TextModeProto DEFAULT_INSTANCE = new TextModeProto();
    // field names are looked up by name through the message schema
    private int zbe;
    private int zbf;
    private String zbg;
    private int zbd;

    static {
        zbuf.zbD(TextModeProto.class, DEFAULT_INSTANCE);
    }

    public static TextSettingsProtoBuilder newBuilder() {
        return (TextSettingsProtoBuilder) DEFAULT_INSTANCE.zbq();
    }

    // stores the value minus one and marks the field as set
    public static void setMode(TextModeProto proto, int i) {
        // For example, setMode(proto, 3) stores 2 in zbe and turns a zbd of 0 into 1; any other
        // bits already set in zbd are kept.
        proto.zbe = i - 1;
        proto.zbd |= 1;
    }

    @Override
    public final Object zbb(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", EnumVerifiers.modeVerifier, "", ""};
                return zbuf.zbA(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new TextModeProto();
            case 4:
                // Unlike the other messages here, this returns a TextSettingsProtoBuilder, the
                // type newBuilder casts to.
                return new TextSettingsProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
