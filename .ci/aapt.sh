#!/bin/bash
# Run by the build (generate-sources): unpacks the AARs' classes into target/classes, makes R for the app and
# the AARs' packages with Debian's aapt, writes Robolectric's test_config.properties and builds the native
# stand-in libraries of the video SDK (stubs/native) into target/native.
set -e
T=${1:-target}; rm -rf $T/ex; mkdir -p $T/ex $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/native
S=""; P=""
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); mkdir -p $T/ex/$n; unzip -q -o $a -d $T/ex/$n
  [ -f $T/ex/$n/classes.jar ] && unzip -q -o $T/ex/$n/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $T/ex/$n/res ] && [ -n "$(ls $T/ex/$n/res)" ]; then
    S="$S -S $T/ex/$n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/ex/$n/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.gallevia.cloudplatform\n' \
  "$(readlink -f $T)/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
# Native stand-ins of the video SDK (stubs/native): its JNI library plus empty libraries under the other names it loads.
J=$(dirname $(dirname $(readlink -f $(which javac))))/include
gcc -shared -fPIC -I$J -I$J/linux -o $T/native/libQualerexVideoSDK_Android.so stubs/native/QualerexVideoSDK.c
for n in gnustl_shared Qt5Core Qt5AndroidExtras Qt5Network; do gcc -shared -fPIC -o $T/native/lib$n.so stubs/native/empty.c; done
