#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar, puts their classes on the class paths, makes R and the resources APK with aapt,
# and writes the file through which Robolectric finds the manifest and that APK.
set -euo pipefail
cd "$(dirname "$0")"
T=target
res=() pkgs=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/aar/$scope/*.aar; do
        [ $scope = test ] && [ -e $T/aar/main/$(basename $aar) ] && continue
        d=${aar%.aar}
        rm -rf $d
        unzip -qo $aar -d $d
        [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $out
        if [ $scope = main ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
            res+=(-S $d/res)
            pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
        fi
    done
done
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elravo.precintos\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
