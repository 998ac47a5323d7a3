#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<kind> and puts their classes
# on the class path. "main": the app's AARs go to target/classes, and Debian's aapt links the
# app's resources with theirs into R (target/generated-sources/r) and target/resources.ap_.
# "test": the test-only AARs go to target/test-classes, with the file that tells Robolectric
# where the manifest and the resources are.
set -euo pipefail
kind=$1
root=$(pwd)
t=$root/target
out=$t/classes
[ "$kind" = test ] && out=$t/test-classes
mkdir -p "$out"
res=() pkgs=()
for aar in "$t"/aar/"$kind"/*.aar; do
  [ -f "$aar" ] || continue
  d=$t/aar-x/$kind/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 refuses the <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
if [ "$kind" = main ]; then
  mkdir -p "$t/generated-sources/r"
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
else
  mkdir -p "$out/com/android/tools"
  cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=in.caltania.passportphotomaker
PROPS
fi
