#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes into target/classes, or
# target/test-classes for the test-only ones) and runs Debian's aapt to make R for the app and
# for each library package, and the resource package that Robolectric loads.
# Argument: the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/../target"
mkdir -p classes test-classes generated-sources/r aar/x
res=()
packages=()
unpack() {
  local aar=$1 into=$2 dir
  dir=aar/x/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$into"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}
for aar in aar/main/*.aar; do unpack "$aar" classes; done
for aar in aar/test/*.aar; do
  [ -f "aar/main/$(basename "$aar")" ] || unpack "$aar" test-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I "$1" -J generated-sources/r ${extra:+--extra-packages "$extra"} -F resources.ap_
