#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the support-library AARs,
# puts their classes on the class path, and makes R and the resources apk with Debian's aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aar" \
  "$target/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  fi
  # androidx.test pieces that Robolectric brings go to the test class path only
  case "$name" in
    androidx.*) dest="$target/test-aar-classes" ;;
    *) dest="$target/classes" ;;
  esac
  if [ -f "$dir/classes.jar" ]; then
    (cd "$dest" && jar xf "$dir/classes.jar")
    rm -rf "$dest/META-INF"
  fi
  if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" "${extra[@]}" -F "$target/resources.ap_"
# the project ships its own Manifest class (the JPush permission); aapt's copy would clash with it
rm -f "$target/generated-sources/r/meng/bao/show/cc/cshl/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=meng.bao.show.cc.cshl
PROPS
