#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aar-files, puts their classes into target/classes, links their res
# folders with src/main/res through Debian's aapt into R.java (the app's and each AAR's
# package) and the resource APK, and writes the config that Robolectric reads.
set -euo pipefail
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
ROOT="$PWD"
T="${2:-$ROOT/target}"
R_OUT="${R_OUT:-$T/generated-sources/r}"
mkdir -p "$T/aars" "$T/classes" "$R_OUT" "$T/test-classes/com/android/tools"

packages=()
res_dirs=()
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 10 reads neither <id name=".."/> nor a format on an android: attr in a styleable
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g'
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$T/classes" || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # The old support library is here for its classes only (Glide 3); AndroidX has its resources.
  case "$pkg" in android.support.*|android.arch.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  packages+=("$pkg")
done

# com.utility: the stand-in library in stubs/ names its resources through com.utility.R
extra=$(printf '%s\n' "${packages[@]}" com.utility | sort -u | paste -sd: -)
# The application id (the manifest's package) is com.search.music.mp3.musicplayer, as the code's
# broadcasts name it; R lives in com.search.music, as the code imports it.
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package com.search.music \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$FRAMEWORK_RES" -J "$R_OUT" --extra-packages "$extra" \
  -F "${APK_OUT:-$T/resources.ap_}" $( [ -d src/main/assets ] && echo -A src/main/assets )

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.search.music
PROPS
