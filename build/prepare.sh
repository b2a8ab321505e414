#!/usr/bin/env bash
# Jetifies the support-library AARs, unpacks every AAR (classes onto target/classes, res/ for aapt)
# and runs aapt once: R for the app and each library, and target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
for a in vlayout ultraviewpager; do
  if [ ! -f $T/aar/$a.jetified ]; then
    java -cp "$T/jetifier/*" build/Jetify.java $T/aar/$a.aar $T/aar/$a-x.aar
    mv $T/aar/$a-x.aar $T/aar/$a.aar && touch $T/aar/$a.jetified
  fi
done
res=() pkgs=()
for f in $T/aar/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar-x/$n
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    # aapt v1 reads Android 10's syntax only
    find "$d" -path '*/res/values*/values*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]+)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
    touch "$d"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(com.base.download com.base.weixin com.lihang com.zalrezo.ddy.lib_test)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
