#!/usr/bin/env bash
# Makes R.java and the resource package Robolectric loads, with Debian's API-29 aapt.
# The ids are constants, as in an application: its code switches on them.
# Each AAR Maven copies to target/aar-files, unpacked under target/aars, gives its classes.jar to the class path
# (test-only AARs to the test classes) and its res/ to aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for f in $T/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    d=$T/aars/$name
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    dest=$T/classes
    case "$name" in monitor|espresso-idling-resource|tracing) dest=$T/test-classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
done
# API-29 aapt rejects two things in these AARs' res: rewrite them in place.
sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' $T/aars/core/res/values/values.xml
sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' $T/aars/lifecycle-runtime/res/values/values.xml 2>/dev/null || true
# dependents before their dependencies
ORDER="material appcompat appcompat-resources zxing-android-embedded ucrop play-services-auth play-services-base
 play-services-basement browser viewpager2 recyclerview constraintlayout cardview swiperefreshlayout drawerlayout
 coordinatorlayout transition fragment activity vectordrawable-animated vectordrawable legacy-support-core-ui
 lifecycle-runtime core"
args=(-S src/main/res)
pkgs=()
for name in $ORDER; do
    d=$T/aars/$name
    [ -d "$d/res" ] && args+=(-S "$d/res")
done
for d in $T/aars/*/; do
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${args[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.beltatix.cdms
PROPS
