#!/bin/bash
# Run by the build at generate-sources: unpacks the aar dependencies (their classes into target/classes),
# then aapt makes R (target/gen) and the resource table Robolectric loads (target/resources.ap_).
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
res= packages=
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
    [ ! -d "$d/res" ] || res="$res -S $d/res"
    packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
