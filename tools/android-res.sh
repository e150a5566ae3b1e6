#!/bin/bash
# Maven generate-sources step: AAR classes -> target/classes (test AARs -> target/test-classes);
# aapt: R.java for the app + every AAR package -> target/generated-sources/r, target/resources.ap_
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}; APP_EXTRA=${3:-}   # APP_EXTRA: more R packages of the app, a:b:c
MANIFEST=$BASE/src/main/AndroidManifest.xml; RES=$BASE/src/main/res; ASSETS=$BASE/src/main/assets
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

unz() {  # unz <zip> <dest>: unzip is much faster than one JVM per `jar xf`
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
extract() {  # extract <dir of .aar files> <unpack root> <class dest>
  local files=$1 root=$2 dest=$3 f d j
  mkdir -p "$root" "$dest"
  for f in "$files"/*.aar; do
    [ -f "$f" ] || continue
    d=$root/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unz "$f" "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$dest"; done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
extract "$OUT/aar-files" "$OUT/aar" "$OUT/classes"
extract "$OUT/aar-test-files" "$OUT/aar-test" "$OUT/test-classes"

args=(-S "$RES")   # -S order = priority: the app's res first, then the libraries
pkgs=()
for d in "$OUT"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library uses resources: it needs its own R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")
[ -n "$APP_EXTRA" ] && pkgs+=(${APP_EXTRA//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

GEN=$OUT/generated-sources/r; TMP=$OUT/r-tmp
rm -rf "$TMP"; mkdir -p "$TMP" "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch -M "$MANIFEST" "${args[@]}" \
  -I "$FRAMEWORK" -J "$TMP" ${extra:+--extra-packages "$extra"} -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
# replace an R.java only when it changed, so that an unchanged build stays incremental
(cd "$TMP" && find . -name R.java) | while read -r f; do
  cmp -s "$TMP/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP/$f" "$GEN/$f"; }
done
rm -rf "$TMP"
