#!/usr/bin/env bash
# Unpacks the support library's AARs (classes onto the class path, res for aapt) and links the
# app's resources with aapt: R.java under target/generated-sources/r, the resources apk and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
for f in $(find $t/aars -name '*.aar' | sort); do
  d=$t/aar/$(basename "$(dirname "$(dirname "$f")")")-$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes
  done
  case "$f" in
    */design-*|*/appcompat-v7-*|*/support-compat-*|*/coordinatorlayout-*|*/transition-*|*/recyclerview-v7-*|*/cardview-v7-*)
      res+=(-S "$d/res");;
  esac
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview \
  --custom-package com.supaslia.free.mp3.music.player \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.supaslia.free.mp3.music.player
PROPS
