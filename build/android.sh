#!/usr/bin/env bash
# Android part of the Maven build (called by exec-maven-plugin in generate-sources):
# unpacks each AAR that the dependency plugin listed, puts its classes.jar and libs/*.jar
# on the class path (target/classes, test-only ones in target/test-classes), and runs
# Debian's aapt over the app's and the AARs' resources: R.java for the app and each library
# package, and the resource apk that Robolectric loads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
android="$target/android"
framework=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
    command -v "$tool" >/dev/null || { echo "missing $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$android/aar" "$android/gen"
mkdir -p "$android/aar" "$android/gen" "$target/classes" "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
n=0
unpack() { # list-file classes-dir collect-resources
    local list="$1" out="$2" collect="$3" aar dir jar
    [ -s "$list" ] || return 0
    { cat "$list"; echo; } | tr ':' '\n' | grep -v '^$' > "$list.lines"
    while read -r aar; do
        n=$((n + 1))
        dir="$android/aar/$n-$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -qo "$jar" -d "$out"
            fi
        done
        rm -rf "$out/META-INF"
        if [ "$collect" = yes ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                res_args+=(-S "$dir/res")
            fi
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done < "$list.lines"
}
unpack "$android/aars.txt" "$target/classes" yes
unpack "$android/test-aars.txt" "$target/test-classes" no

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${assets[@]}" \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$android/gen" \
    -F "$android/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
