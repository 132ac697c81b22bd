#!/bin/bash
# Generate R classes (app + every AAR package, same ids) and a resource APK for Robolectric.
# usage: aapt.sh <app module dir>  (expects <dir>/target/aars/*.aar, copied by maven-dependency-plugin copy-dependencies)
set -euo pipefail
B=$1; T=$B/target; S=$B/../src
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt.sh: need Debian packages aapt android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
W=$T/aapt-work; GEN=$T/generated-sources/aapt; CFG=$T/generated-test-resources/aapt/com/android/tools
rm -rf "$W" "$GEN"; mkdir -p "$W" "$GEN" "$CFG" "$T/robolectric"
MANIFEST=$S/main/AndroidManifest.xml
[ -f "$S/test/AndroidManifest.xml" ] && MANIFEST=$S/test/AndroidManifest.xml
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
# Robolectric builds its PackageInfo (activities, services, receivers) from the manifest inside resources.ap_,
# so aapt must package the real manifest. Android 10's aapt rejects attributes newer than API 29: drop those from
# the copy it gets (and foregroundServiceType, whose API 30+ flag values it cannot parse).
aapt dump resources "$FW" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' | sort -u > "$W/known-attrs.txt"
cp "$MANIFEST" "$W/AndroidManifest.xml"
for a in $(grep -oE 'android:[A-Za-z0-9_]+=' "$MANIFEST" | sed 's/android://; s/=$//' | sort -u); do
  if [ "$a" = foregroundServiceType ] || ! grep -qx "$a" "$W/known-attrs.txt"; then
    sed -i -E "s/android:$a=\"[^\"]*\"//g" "$W/AndroidManifest.xml"; echo "aapt.sh: dropped android:$a from the manifest copy given to aapt"
  fi
done
args=(); pkgs=()
if [ -d "$S/main/res" ]; then cp -r "$S/main/res" "$W/app-res"; args+=(-S "$W/app-res"); fi
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$W/$n
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
done
# Debian's aapt is Android 10's: drop attributes it does not know (API 31+)
grep -rlE 'android:lStar' "$W" --include='*.xml' | xargs -r sed -i -E '/android:lStar/d'
# ... and the <id name=".."/> shorthand (aapt2 only)
grep -rlE '<id name=' "$W" --include='*.xml' | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g'
[ -d "$S/main/assets" ] && args+=(-A "$S/main/assets")
uniq_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$W/AndroidManifest.xml" -I "$FW" "${args[@]}" \
  -J "$GEN" --extra-packages "$uniq_pkgs" \
  -F "$T/robolectric/resources.ap_"
cat > "$CFG/test_config.properties" <<P
android_resource_apk=$T/robolectric/resources.ap_
android_merged_manifest=$MANIFEST
P
echo "aapt.sh: R for $APP_PKG + $(echo "$uniq_pkgs" | tr ":" "\n" | wc -l) library packages; resources.ap_ from $(( ${#args[@]} / 2 )) res dirs"
