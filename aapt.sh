#!/bin/bash
# Run by exec-maven-plugin in generate-sources:  bash aapt.sh ${project.basedir} ${project.build.directory}
# maven-dependency-plugin has already copied the .aar files to $T/aar/main (compile scope) and $T/aar/test (test only).
set -euo pipefail
shopt -s nullglob
B=$1 T=$2
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() {  # unpack <aar> <dir that receives its classes>
  d=${1%.aar}; rm -rf "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$2"; done
}

res=() pkgs=(com.valdenor.lib.iconlistpreference)
for aar in "$T"/aar/main/*.aar; do
  unpack "$aar" "$T/classes"
  d=${aar%.aar}
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt1 does not understand the <id name="x"/> shorthand of newer AARs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  # an R class for every AAR with resources (its classes.jar may use <its package>.R)
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"); fi
done
for aar in "$T"/aar/test/*.aar; do unpack "$aar" "$T/test-classes"; done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.valdenor.bugslife3d.free
PROPS
