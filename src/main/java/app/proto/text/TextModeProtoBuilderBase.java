/*
 * Subclasses zbua and only exposes a public constructor taking a zbub.
 */
package app.proto.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbua;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbub;

public final class TextModeProtoBuilderBase extends zbua {
    public TextModeProtoBuilderBase(zbub zbub) {
        super(zbub);
    }
}
