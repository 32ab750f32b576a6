#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here, run in generate-sources:
#  1. every AAR that Maven copied (target/aar-files) unpacked, its classes onto the class path: the support
#     library's into target/classes, androidx.test's into target/aar-classes-test;
#  2. R.java for the app and every AAR package, and the resources apk, by Debian's aapt;
#  3. Robolectric's com/android/tools/test_config.properties on the test class path.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar-classes-test" "$target/generated-sources/r"
res_args=()
packages=()
for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar="$target/aar/$name/"
    [ -d "$aar" ] || { mkdir -p "$aar"; unzip -qo "$file" -d "$aar"; }
    dest="$target/classes"
    case "$name" in androidx.test.*) dest="$target/aar-classes-test" ;; esac
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        # exit 11: the jar holds nothing to unpack (support-v4 is only a bundle of the others)
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" || [ $? -eq 11 ]; }
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

# the voice library's R (com.yzy.voice.R): screens name their ids through it
packages+=(com.yzy.voice)
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norrovan.good.collecting.silver
PROPS
