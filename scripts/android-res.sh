#!/usr/bin/env bash
# android-res.sh <basedir> <build dir>   (exec-maven-plugin, generate-sources; AARs already in target/aar/<scope>/)
set -euo pipefail
BASE=$1; OUT=$2; MANIFEST=$BASE/src/main/AndroidManifest.xml; GEN=$OUT/generated-sources/aapt; X=$OUT/aar-exploded
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$X"; mkdir -p "$GEN" "$X" "$OUT/classes" "$OUT/test-classes/com/android/tools"
res_args=(); pkgs=()
for aar in "$OUT"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d=$X/$scope/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if [ "$scope" = test ]; then dest=$OUT/test-classes; else dest=$OUT/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do   # 2>/dev/null: unzip's "excluded filename not matched" caution
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null; fi
  done
  if [ "$scope" != test ] && [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then   # lib ships res -> -S + R
    res_args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=(); [ ${#pkgs[@]} -eq 0 ] || extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
set -x
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" -S "$BASE/src/main/res" "${res_args[@]}" "${extra[@]}" \
  -A "$BASE/src/main/assets" -J "$GEN" -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
