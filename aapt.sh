#!/bin/sh
# Run by Maven (exec-maven-plugin) after the AARs are copied. Maven puts no AAR on a class path, so
# their classes are unpacked into target/classes (the tests' into target/test-classes); their
# resources go with the app's into R and into target/resources.ap_, which Robolectric loads.
set -e
cd target
res=""
pkgs=""
for aar in aar/*.aar test-aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in test-*) unzip -qo "$dir/classes.jar" -d test-classes -x 'META-INF/*'; continue ;; esac
    unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res --extra-packages "${pkgs#:}" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
