#!/bin/bash
# Unpacks each AAR's classes into target/classes and links all resources with aapt into R.java and an .ap_ for Robolectric.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); pk=()
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$(basename $f))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null; unzip -qo ../../$d/classes.jar 'META-INF/*.kotlin_module' 2>/dev/null || true)
  [ -d $d/res ] && { find $d/res -path '*/values*/*.xml' -exec sed -i -E -e 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' {} +; res+=(-S $d/res); }
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.telegram.messenger
P
