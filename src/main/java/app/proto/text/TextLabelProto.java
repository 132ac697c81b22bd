/*
 * Defines a message class with a boolean field and a string field. Its default instance is
 * registered with zbuf when the class loads. zbb subtracts one from a request number and picks a
 * result: 1 gives the byte 1, 3 a schema built by zbA from DEFAULT_INSTANCE, 4 a new instance, 5 a
 * ProtoBuilder and 6 the default instance itself. A request of 2, or any other number, gives null.
 */
package app.proto.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbuf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbvn;

public final class TextLabelProto extends zbuf implements zbvn {
    public TextLabelProto() {
        this.zbf = "";
    }

    private static final TextLabelProto DEFAULT_INSTANCE = new TextLabelProto();
    // field names are looked up by name through the message schema
    private boolean zbe;
    private String zbf;
    private int zbd;

    static {
        // DEFAULT_INSTANCE is declared above this block, so it is already built when it is
        // registered.
        zbuf.zbD(TextLabelProto.class, DEFAULT_INSTANCE);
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
                return new TextLabelProto();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
