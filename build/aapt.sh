# Unpacks the AARs (classes into target/classes, res/ to aapt) and makes every R class the code imports.
set -e
cd "$(dirname "$0")/.."
out=target; mkdir -p $out/generated-sources/r $out/test-classes/com/android/tools $out/classes
res=(-S src/main/res); pk=(); assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
for a in $out/aars/*.aar; do d=${a%.aar}; mkdir -p $d; (cd $d && jar xf ../$(basename $a)); [ -f $d/classes.jar ] && (cd $out/classes && jar xf ../../$d/classes.jar); done
for d in $out/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
pk+=($(grep -v '^\s*\(#\|$\)' build/r-packages.txt))
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r --extra-packages "$extra" -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=oms.mmc.fortunetelling.fate.ziwei2014.library
P
