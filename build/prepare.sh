#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that Maven copied to target/aars,
# links the app's resources with Debian's aapt into R.java and a resource apk for Robolectric,
# and builds the native stand-in stubs/native/DataEncryption.c into target/native.
# Argument: the JDK home (for jni.h).
set -euo pipefail
cd "$(dirname "$0")/.."
JDK="${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    # the test support libraries that Robolectric brings go on the test class path only
    case "$name" in
        androidx.test*) out="$T/test-classes" ;;
        *) out="$T/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d "$out"
    fi
    if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elvetra.rc2415y
PROPS

gcc -shared -fPIC -O2 -Wall \
    -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$T/native/libDataEncryption.so" stubs/native/DataEncryption.c
