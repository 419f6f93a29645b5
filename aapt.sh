#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars and makes R and target/resources.ap_ with aapt.
set -e
res=() pkgs=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=target/aar/$name
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $name in monitor-*|espresso-idling-resource-*) out=target/test-classes ;; *) out=target/classes ;; esac
  [ -f "$dir/classes.jar" ] && mkdir -p $out && unzip -qo "$dir/classes.jar" -d $out
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res") pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  fi
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
