/*
 * Builder whose setMode writes a mode into the TextModeProto it wraps.
 */
package app.proto.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtz;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbuf;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbvn;

public final class TextSettingsProtoBuilder extends zbtz implements zbvn {
    public TextSettingsProtoBuilder(zbuf zbuf) {
        super(zbuf);
    }

    public final void setMode(int value) {
        // zbn() runs before the write. Because zba is cast to TextModeProto, a builder around any
        // other message type fails with ClassCastException.
        zbn();
        TextModeProto.setMode((TextModeProto) this.zba, value);
    }
}
