#!/usr/bin/env bash
# Build step run by Maven (generate-sources): installs Debian's aapt and framework-res where
# they are missing, unpacks each AAR that copy-dependencies left in
# target/aars, puts its classes.jar on the class path (target/classes, or target/test-aar-classes
# for the test AARs), compiles src/main/res with every AAR's res through Debian's aapt into R classes
# (for the app and each library package) and a resource apk, and writes the config
# through which Robolectric reads them.
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $framework ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
target=$1
aars=$target/aars
res=()
pkgs=
for a in "$aars"/*.aar; do
  d=${a%.aar}
  python3 -m zipfile -e "$a" "$d"
  case $d in
    */monitor|*/espresso-*) out=$target/test-aar-classes ;;
    *) out=$target/classes ;;
  esac
  python3 -m zipfile -e "$d/classes.jar" "$out"
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs=$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I $framework --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.auto.cutophot
PROPS
