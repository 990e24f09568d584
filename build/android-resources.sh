#!/usr/bin/env bash
# Build step (run by pom.xml): unpacks the AARs Maven copied, puts their classes on the class path
# (the build's classes folder), and has Debian's aapt link src/main/res with the AARs' res into the
# R classes and the resource APK that Robolectric loads.
# Usage: android-resources.sh <build dir>
set -euo pipefail
B=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports besides the manifest's own (com.normevik.elink).
APP_PACKAGES="cn.net.zalvotia.modulebodyfatscale cn.net.zalvotia.modulecustomize cn.net.zalvotia.moudleAnemometer
 cn.net.zalvotia.wifibodyfatscale com.callatro.moduleblebloodoxygen com.eldanex.modulethermometer
 com.normevik.HeightMeterBroadcast com.normevik.modulebabyscale com.normevik.modulebase
 com.normevik.moduleelremotecontrol com.normevik.moduleforeheadthermometer com.normevik.moduleheightmeter
 com.normevik.modulelock com.normevik.modulethird com.normevik.sphygmometer com.normevik.tpms
 com.solretro.ailink.modulecoffeescale com.solretro.modulehsdwatch com.solretro.modulepermission
 com.solretro.moduleview com.solretro.moduleweightheightscale com.yinbao.xing.moduleclampmeter
 zalvotia.net.eightscale zalvotia.net.modulebloodglucose zalvotia.net.modulebroadcastscale
 zalvotia.net.modulegauzemask zalvotia.net.moduleinfraredtemp zalvotia.net.toothbrush"
# Old AARs that still name the support library: Jetifier (build/Jetify.java) moves them to AndroidX.
JETIFY="arouter-api"
# Their R classes are in the tree and stay as they are.
KEEP_R="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate com.solretro.wifilib"

mkdir -p "$B/aars" "$B/classes" "$B/generated-sources/r"
res_args=(-S src/main/res)
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
packages=""
for aar in "$B"/aar-files/*.aar; do
  d="$B/aars/$(basename "$aar" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    src="$aar"
    case " $JETIFY " in *" $(basename "$aar" | sed -E 's/-[0-9][^-]*\.aar$//') "*)
      src="$B/aars/$(basename "$aar" .aar)-jetified.aar"
      java -cp "$B/plugins/jetifier/*:$B/plugins/kotlinc/*" build/Jetify.java "$aar" "$src" ;;
    esac
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$src" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$B/classes"
    done
    # aapt 1 reads no <id> tag: write those ids in the older form.
    [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case " $KEEP_R " in *" $pkg "*) ;; *) packages="$packages:$pkg" ;; esac
  fi
done
for p in $APP_PACKAGES; do packages="$packages:$p"; done

stamp="$B/resources.stamp"
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml build -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$B/generated-sources/r" && mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "${packages#:}" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
touch "$stamp"
