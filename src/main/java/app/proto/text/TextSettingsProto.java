/*
 * Defines a message class with a string field, a boolean field and an int, with a default instance
 * registered with zbuf when the class loads. zbb subtracts one from the request number: 1 gives
 * the byte 1, 3 a schema from zbA, 4 a new instance, 5 a ProtoBuilder and 6 the shared default; 2
 * and all other numbers give null.
 */
package app.proto.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbuf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbvn;

public final class TextSettingsProto extends zbuf implements zbvn {
    public TextSettingsProto() {
        this.zbf = "";
    }

    private static final TextSettingsProto DEFAULT_INSTANCE = new TextSettingsProto();
    // field names are looked up by name through the message schema
    private String zbf;
    private int zbd;
    private boolean zbe;

    static {
        zbuf.zbD(TextSettingsProto.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object zbb(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", ""};
                return zbuf.zbA(DEFAULT_INSTANCE, "", objArr);
            case 3:
                // Cases 3 and 4 each create a new object; only case 5 returns the shared default.
                return new TextSettingsProto();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
