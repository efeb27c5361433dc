#!/usr/bin/env bash
# Does for Maven what the Android build does for an app: unpacks the AARs and the apklib that the
# dependency plugin copied, puts their classes beside the app's, links the app's resources with
# theirs through Debian's aapt, generates R for the app and each library that has one, and tells
# Robolectric where the linked resources are. Run by the build in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

unpack() { # archive, folder
  rm -rf "$2" && mkdir -p "$2" && unzip -qo "$1" -d "$2"
}
classes() { # unpacked library, class folder
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

resources=(-S src/main/res)
packages=()
for archive in "$target"/libs/*.aar "$target"/libs/*.apklib; do
  lib="$target/unpacked/$(basename "${archive%.*}")"
  unpack "$archive" "$lib"
  classes "$lib" "$target/classes"
  [ -d "$lib/res" ] && resources+=(-S "$lib/res")
  if [ -s "$lib/R.txt" ] || [ "${archive##*.}" = apklib ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
  fi
done
# The old support library's classes that Ion needs (pom.xml says why): classes only.
for archive in "$target"/support-libs/*; do
  case "$archive" in
    *.jar) unzip -qo "$archive" -d "$target/classes" ;;
    *) lib="$target/unpacked-support/$(basename "${archive%.*}")"; unpack "$archive" "$lib"; classes "$lib" "$target/classes" ;;
  esac
done
# Libraries that only the tests use (Robolectric's androidx.test parts).
for archive in "$target"/test-libs/*.aar; do
  [ -e "$target/libs/$(basename "$archive")" ] && continue
  lib="$target/unpacked-test/$(basename "${archive%.*}")"
  unpack "$archive" "$lib"
  classes "$lib" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resources[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.norririo.traintimesireland
android_merged_assets=$PWD/$target/assets
PROPS

# The stand-in servers' own certificate for api.twitter.com: the stand-in serves with it and the
# JVM that runs the app trusts it (stub.jvm.args in pom.xml).
if [ ! -f "$target/stub-tls.p12" ]; then
  keytool -genkeypair -alias api.twitter.com -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=api.twitter.com -ext SAN=dns:api.twitter.com,dns:localhost \
    -storetype PKCS12 -keystore "$target/stub-tls.p12" -storepass stubtls -keypass stubtls 2>/dev/null
fi
