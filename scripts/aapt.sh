#!/usr/bin/env bash
# Builds the Android resources without Gradle: unpacks each AAR that Maven copied to
# target/aars (its classes.jar and libs/*.jar go to target/classes), then runs Debian's aapt
# over the app's res/ and every AAR's res/, writing R.java files and target/resources.ap_.
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$target/classes" "$gen"
res_args=(-S "$root/src/main/res") packages=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$target/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' > /dev/null
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" ${extra:+--extra-packages "$extra"} -A "$root/src/main/assets" \
  -I "$framework" -F "$target/resources.ap_"
