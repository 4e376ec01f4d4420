#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes (compile ones into classes/, test-only
# ones into test-classes/), then let Debian's aapt make R for the app, its R packages and the AARs.
# Arguments: the build folder, the app's extra R packages (colon-separated).
set -euo pipefail
out=$1; extra=$2; base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
unpack() { # list-file destination
  local n=0
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    n=$((n + 1)); d="$out/aars/$(basename "$aar" .aar)-$n"
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    fi
    mkdir -p "$2"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    echo "$aar $d"
  done
}
if [ ! -f "$out/aars.stamp" ] || [ "$out/aars-test.txt" -nt "$out/aars.stamp" ]; then
  unpack "$out/aars-compile.txt" "$out/classes" > "$out/aars-compile.map"
  unpack "$out/aars-test.txt" "$out/aars-test-all" > "$out/aars-test.map"
  # test-only AARs (those not on the compile list) go to test-aars/, on the test class path only
  mkdir -p "$out/test-aars"
  while read -r aar d; do
    grep -q "^$aar " "$out/aars-compile.map" || for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out/test-aars" -x 'META-INF/*' 2>/dev/null || true
    done
  done < "$out/aars-test.map"
  rm -rf "$out/aars-test-all"
  touch "$out/aars.stamp"
fi
res=(); pkgs=$extra
[ -d "$base/src/main/assets" ] && res+=(-A "$base/src/main/assets")
while read -r aar d; do
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  case "$aar" in */androidx/*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done < "$out/aars-compile.map"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch -0 tflite -0 lite --custom-package material.com.top -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$pkgs" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
