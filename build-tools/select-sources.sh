#!/bin/bash
# Copy the first-commit sources (src/main/java) into target/selected-sources, less the files named in
# build-excluded.txt (one path a line, relative to src/main/java; '#' starts a comment). Files join the
# build by leaving that list.
set -euo pipefail
B=$1; SRC=$B/../src/main/java; OUT=$B/target/selected-sources; LIST=$B/../build-excluded.txt
rm -rf "$OUT"; mkdir -p "$OUT"; cp -r "$SRC"/. "$OUT"/
n=0
if [ -f "$LIST" ]; then
  while IFS= read -r f; do
    f=${f%%#*}; f=$(echo "$f" | xargs); [ -n "$f" ] || continue
    rm -f "$OUT/$f"; n=$((n+1))
  done < "$LIST"
fi
echo "select-sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) files in the build, $n left out (build-excluded.txt)"
