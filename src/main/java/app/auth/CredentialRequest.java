/*
 * Parcelable request that describes which credentials to pick: a version, a multi-select flag, a
 * mechanism list, two picker configs, token options and a retain flag. The constructor fills in
 * default configs and version-dependent token fields. writeToParcel writes each field under a
 * numbered tag inside a header that o_2.E opens and o_2.F closes. CREATOR, built from M_2(27),
 * rebuilds instances from a parcel.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.M_2;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.common.internal.F_2;

import t4.o_2;

public final class CredentialRequest extends x3.a_2 {
    public static final Parcelable.Creator<CredentialRequest> CREATOR = new M_2(27);
    public final int version;

    public final boolean allowMultiple;

    public final boolean includeIdToken;

    public final boolean retainMode;

    public final CredentialPickerConfig primaryConfig;

    public final CredentialPickerConfig secondaryConfig;

    public final String[] mechanisms;

    public final String idToken;

    public final String origin;

    public CredentialRequest(int version, boolean allowMultiple, String[] mechanisms, CredentialPickerConfig primaryConfig, CredentialPickerConfig secondaryConfig, boolean includeIdToken, String idToken, String origin, boolean retainMode) {
        this.version = version;
        this.allowMultiple = allowMultiple;
        F_2.f(mechanisms);
        this.mechanisms = mechanisms;
        // A null config is replaced by a new default CredentialPickerConfig built from the same
        // fixed arguments, so neither slot is ever null.
        this.primaryConfig = primaryConfig == null ? new CredentialPickerConfig(2, false, true, false, 1) : primaryConfig;
        this.secondaryConfig = secondaryConfig == null ? new CredentialPickerConfig(2, false, true, false, 1) : secondaryConfig;
        // Versions before 3 ignore the token arguments.
        if (version < 3) {
            this.includeIdToken = true;
            this.idToken = null;
            this.origin = null;
        } else {
            this.includeIdToken = includeIdToken;
            this.idToken = idToken;
            this.origin = origin;
        }
        this.retainMode = retainMode;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int header = o_2.E(20293, out);
        // Tags 1, 5 and 8 are declared with size 4, and each is followed by writeInt of 1 or 0 for
        // its boolean.
        o_2.D(out, 1, 4);
        out.writeInt(this.allowMultiple ? 1 : 0);
        o_2.z(out, 2, this.mechanisms, false);
        o_2.x(out, 3, this.primaryConfig, flags, false);
        o_2.x(out, 4, this.secondaryConfig, flags, false);
        o_2.D(out, 5, 4);
        out.writeInt(this.includeIdToken ? 1 : 0);
        o_2.y(out, 6, this.idToken, false);
        o_2.y(out, 7, this.origin, false);
        o_2.D(out, 8, 4);
        out.writeInt(this.retainMode ? 1 : 0);
        // Version goes last, under tag 1000, apart from the field tags 1 to 8.
        o_2.D(out, 1000, 4);
        out.writeInt(this.version);
        o_2.F(header, out);
    }
}
