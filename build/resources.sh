#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes beside the app's, and has aapt make R and
# the resource package that Robolectric loads. Arguments: target dir, classes dir, test classes dir.
set -e
target=$1
classes=$2
test_classes=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$test_classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar folder, where its classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    done
}
unpack "$target/aar" "$classes"
unpack "$target/aar-test" "$test_classes"

res=""
packages=""
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$pkg"
    fi
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$test_classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.elrotor.oma
EOF
