#!/bin/bash
# Build step run by Maven (generate-sources): does the Android part that Maven cannot.
# Unpacks the AARs, rewrites the support-library ones to androidx, puts their classes in target/classes,
# makes R and the resources apk with aapt, and tells Robolectric where they are.
set -e
T=target
A=$T/aars
for f in $A/*.aar; do
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
done
# aapt1 reads neither aapt2's <id name=".."/> nor the API 31 attribute android:lStar
for v in $A/*/res/values/values.xml; do
    sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"/d' "$v"
done
# the support-library era AARs: android.support -> androidx
printf '%s\n' 'rule android.support.annotation.** androidx.annotation.@1' \
    'rule android.support.v4.app.ActivityCompat androidx.core.app.ActivityCompat' \
    'rule android.support.v4.content.** androidx.core.content.@1' \
    'rule android.support.v4.app.** androidx.fragment.app.@1' \
    'rule android.support.v4.view.** androidx.viewpager.widget.@1' > $T/tools/jarjar.rules
for d in $A/com.karumi.dexter-*/ $A/com.roomorama.caldroid-*/ $A/com.github.flavienlaurent.datetimepicker.library-*/; do
    java -jar $T/tools/jarjar.jar process $T/tools/jarjar.rules "$d/classes.jar" "$d/androidx.jar"
    mv "$d/androidx.jar" "$d/classes.jar"
done
mkdir -p $T/classes
for j in $A/*/classes.jar $A/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
done
packages=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' $A/*/AndroidManifest.xml | sort -u | paste -sd:)
res=""
for r in $A/*/res; do res="$res -S $r"; done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    --extra-packages "$packages" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
