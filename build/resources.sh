#!/usr/bin/env bash
# Makes R.java and the resource package for Robolectric with Debian's aapt.
# Run by pom.xml in generate-sources, after the AARs are copied to target/aar.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=pro.wt.mvplib
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/MANIFEST.MF')
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  packages="$packages:$pkg"
  values=$aar/res/values/values.xml
  if [ -f "$values" ]; then
    # aapt 1.0 reads neither <id name=".."/> in values nor API 31's android:lStar.
    sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
           -e 's|<attr name="android:lStar"/>||g' "$values"
  fi
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
done

aapt package -f -m --auto-add-overlay -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"

# androidx.core reads ColorStateListItem_android_lStar on SDK 31 and newer: point it at lStar.
core_r=$gen/androidx/core/R.java
sed -i 's|public static final int ColorStateListItem_lStar=\([0-9]*\);|&\n        public static final int ColorStateListItem_android_lStar=\1;|' "$core_r"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.briverex.mztoday
EOF
