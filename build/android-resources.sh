#!/usr/bin/env bash
# Android steps that Maven has no plugin for: unpack the AARs that dependency:copy-dependencies put in
# target/aars (classes onto the class path), run Debian's aapt over the app's and the AARs' resources
# (R.java for every package + the resource .ap_ that Robolectric reads) and write Robolectric's
# test_config.properties.  Run by exec-maven-plugin in generate-sources; arguments: the app package
# and the (absolute) build directory.
set -euo pipefail
pkg=$1 t=$2
cd "$(dirname "$0")/.."
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack() { # aar dir, classes dir
  local d=$t/aar/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qqo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]
  done
}
for a in $t/aars/*.aar; do unpack "$a" $t/classes; done
for a in $t/test-aars/*.aar; do [ -f "$a" ] || continue; d=$t/aar/$(basename "$a" .aar)
  unpack "$a" $t/test-classes; rm -rf "$d"/res "$d"/AndroidManifest.xml; done
# aapt 1 refuses an attr defined twice with different formats (support-compat and androidx.core both
# define fontStyle & co.): keep the first definition, reduce later ones to a bare reference.
python3 build/dedupe-attrs.py $t/aar/*/res/values/values.xml
args=() extra=()
for d in $t/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && args+=(-A "$d/assets")
  [ -f "$d/AndroidManifest.xml" ] && extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
[ -d src/main/assets ] && args=(-A src/main/assets "${args[@]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --custom-package "$pkg" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -S src/main/res "${args[@]}"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
P
