#!/bin/bash
# Merge classes.jar (+ libs/*.jar) of every AAR in $1 into class directory $2 (later AARs overwrite same-named META-INF files).
set -euo pipefail
AARS=$1; OUT=$2; TMP=$(mktemp -d)
mkdir -p "$OUT"
for aar in "$AARS"/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$TMP/$n" 2>/dev/null || true
  for j in "$TMP/$n"/classes.jar "$TMP/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$OUT"; fi
  done
done
rm -rf "$TMP"
echo "aar-classes: merged $(ls "$AARS"/*.aar | wc -l) AARs into $OUT"
