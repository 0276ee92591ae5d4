#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt over the app's
# resources and the AARs' resources: makes com.ralsario.R (and the AARs' R classes) and
# target/resources.ap_, which Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

stamp=$T/aar-unpacked/.stamp
if [ ! -f "$stamp" ] || [ -n "$(find $T/aar-files -newer "$stamp" -name '*.aar' 2>/dev/null)" ]; then
  rm -rf $T/aar-unpacked $T/aar-test-classes; mkdir -p $T/aar-unpacked $T/classes $T/aar-test-classes
  for scope in main test; do
    dest=$T/classes; [ $scope = test ] && dest=$T/aar-test-classes
    for aar in $T/aar-files/$scope/*.aar; do
      [ -e "$aar" ] || continue
      d=$T/aar-unpacked/$scope/$(basename "$aar" .aar)
      mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]; }
      done
    done
  done
  touch "$stamp"
fi

res=(-S src/main/res); pkgs=()
for d in $T/aar-unpacked/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
