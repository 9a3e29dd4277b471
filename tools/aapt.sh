#!/usr/bin/env bash
# Makes R and the binary resource package with Debian's aapt, from src/main/res and every unpacked AAR's res/,
# and puts each AAR's classes on the class path (target/classes; androidx.test's on the test class path).
set -eu
out=${1:-target}
cd "$(dirname "$0")/.."
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
args=() pkgs=()
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
for d in "$out"/aars/*/; do
  case "$d" in *androidx.test.*) dest="$out/test-classes" ;; *) dest="$out/classes" ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  if [ -d "$d/res" ] && [ -f "$d/AndroidManifest.xml" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# the app's assets over the libraries' (fonts, data), as a Gradle build merges them
rm -rf "$out/assets" && mkdir -p "$out/assets"
for a in "$out"/aars/*/assets src/main/assets; do
  [ -d "$a" ] && cp -r "$a"/. "$out/assets"/
done
assets=(-A "$out/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_"
