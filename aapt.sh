#!/bin/bash
# Unpacks the AARs' classes into target/classes and makes R (app and libraries) and the resource APK with aapt.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r
res=(); pkgs=()
for f in $t/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $f -d $d 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' >/dev/null
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $t/classes -x 'META-INF/*' >/dev/null; done
  if [ -d $d/res ]; then
    # aapt 10 knows framework resources up to API 29 and not the <id name=".."/> shorthand
    rm -rf $d/res/*-v3[0-9]* $d/res/*-v[4-9][0-9]*
    grep -rl '<id name=' $d/res --include='*.xml' | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra:app.dialog"
