#!/bin/bash
# Run by the build (exec-maven-plugin): unpacks every AAR listed in target/aars.txt, puts its
# classes into target/classes, and has aapt make R for the app and for each library package
# from all their resources, plus target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
base=$PWD; out=$base/target/aar
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r
res=(); pkgs=()
IFS=: read -ra aars < target/aars.txt || true
for aar in "${aars[@]}"; do
    d=$out/$(basename "$aar" .aar)
    mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd target/classes && jar xf "$j"); fi
    done
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    if [ -d "$d/res" ]; then
        # Old aapt rejects <id name="x"/> in values.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
