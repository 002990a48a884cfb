#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that Maven copied to target/aar, makes R for the app and each unpacked AAR with Debian's aapt (and the
# resource apk that Robolectric loads), and puts each AAR's classes.jar into target/classes, since
# Maven puts no AAR on a class path.
set -e
cd "$(dirname "$0")"
res=()
packages=com.valsarex.limehdtv.stars
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    [ "$aar" -nt "$dir" ] && rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$packages"
