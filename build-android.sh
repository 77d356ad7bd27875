#!/usr/bin/env bash
# Usage: build-android.sh <basedir> <builddir> <app-package> <extra-packages (colon separated)>
# Expects AARs copied to <builddir>/aar by maven-dependency-plugin:copy-dependencies.
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; EXTRA=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/generated-sources/r" "$OUT/test-classes/com/android/tools"
RES_ARGS=(-S "$BASE/src/main/res")
for aar in "$OUT"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$OUT/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # library classes go straight into target/classes: javac, kotlinc and surefire all see them
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$OUT/classes" -x 'META-INF/MANIFEST.MF' >/dev/null
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes" -x 'META-INF/MANIFEST.MF' >/dev/null; done
    # aapt2-only syntax that aapt 1 rejects: <id name=".."/> and format= on android: attrs in a declare-styleable
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e \
      's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g; s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g; s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g' {} +
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
  # every AAR's own package gets an R class (library bytecode references e.g. androidx.appcompat.R$styleable)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && EXTRA="$EXTRA:$p"
done
# AARs only on the test classpath: classes.jar into target/test-classes
for aar in "$OUT"/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$OUT/aar/$(basename "$aar")" ] || continue
  t=$(mktemp -d); unzip -q -o "$aar" classes.jar -d "$t" && unzip -q -o "$t/classes.jar" -d "$OUT/test-classes" -x 'META-INF/MANIFEST.MF' >/dev/null; rm -rf "$t"
done
# aapt 1 rejects a forward @id/x (aapt2 accepts it): declare every referenced @id as an <item type="id"> in one more res dir
IDS="$OUT/generated-res-ids"; mkdir -p "$IDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i=1; i<${#RES_ARGS[@]}; i+=2)); do grep -rhoE '@id/[A-Za-z0-9_.]+' "${RES_ARGS[$i]}" || true; done \
    | sed 's#@id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"
RES_ARGS+=(-S "$IDS")
EXTRA=$(echo "$EXTRA" | tr ':' '\n' | grep -v '^$' | grep -vx "$PKG" | sort -u | paste -sd:)
# R.java for the app package + every --extra-packages, and the binary resource apk for Robolectric
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" -I "$FRAMEWORK" \
  --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
