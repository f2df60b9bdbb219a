#!/usr/bin/env bash
# Puts each unpacked AAR's classes into target/classes and runs Debian's aapt over the app's and the
# AARs' resources: it writes an R for the app and for every AAR package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-res" "$T/gen"
mkdir -p "$T/aar-res" "$T/gen" "$T/classes"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aars/$n/"
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    # aapt v1 reads neither <id name=".."/> in values nor the API 31 attribute android:lStar.
    find "$T/aar-res/$n" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/android:lStar/d' {} +
    res+=(-S "$T/aar-res/$n")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
echo "$(IFS=:; echo "${pkgs[*]}")" > "$T/aar-packages.txt"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  --extra-packages "$(cat "$T/aar-packages.txt")"
