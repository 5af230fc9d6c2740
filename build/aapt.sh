#!/bin/sh
# Unpacks the AAR dependencies (classes into the classes folder, resources for aapt) and packages
# the app's resources with aapt: resources.ap_ for Robolectric and R classes for every package.
# $1 is the build directory (default: target).
set -e
t=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res="-S src/main/res"; pkgs=""
for a in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$a" .aar)"; mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then
    # aapt 1 reads <id name=".."/> only in its older spelling
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ "$p" != androidx.core ] && pkgs="$pkgs:$p"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -m -F "$t/resources.ap_" -J "$t/generated-sources/r"
