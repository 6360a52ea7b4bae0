#!/usr/bin/env bash
# Unpacks the aar dependencies that pom.xml copied to target/aars (their classes go into
# target/classes, so javac and the tests see them) and runs Debian's aapt over the app's and the aars'
# resources: R.java into target/generated-sources/r, the resource apk into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
res=(-S src/main/res)
pkgs=()
mkdir -p "$out/classes" "$out/generated-sources/r"
for aar in "$out"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# Robolectric's own aars (androidx.test) serve the tests only
for aar in "$out"/test-aars/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "$out/test-aar.jar"
  unzip -q -o "$out/test-aar.jar" -d "$out/test-aar-classes" && rm "$out/test-aar.jar"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# aapt writes a Manifest.java for the app's <permission>; src/main/java already holds that class
rm -f "$out"/generated-sources/r/welnovik/hu/tv2player/Manifest.java
