#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes,
# links the app's and the AARs' resources with Debian's aapt2 into one resources apk, and
# writes the R sources and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/res" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/res" "$target/generated-sources/r" "$target/classes" \
         "$target/test-classes/com/android/tools"

links=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    # exomedia is used for one listener only; androidx.cardview's R is first-commit code.
    case "$name" in exomedia-*|cardview-*) continue ;; esac
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$package")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$target/res/$name.zip"
        links+=(-R "$target/res/$name.zip")
    fi
done

aapt2 compile --dir src/main/res -o "$target/res/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I "$framework" \
    --manifest src/main/AndroidManifest.xml \
    -A src/main/assets \
    "${links[@]}" -R "$target/res/app.zip" \
    --java "$target/generated-sources/r" --extra-packages "$extra" \
    -o "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.app.radioislam
PROPS
