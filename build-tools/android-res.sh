#!/usr/bin/env bash
# Run by Maven (generate-sources), after the AARs were unpacked into target/aar and target/aar-test.
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes (test AARs -> target/test-classes)
# 2) aapt: app res + every AAR's res -> target/resources.ap_ and R.java for the app and every AAR package
# 3) com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29, from Debian's android-framework-res
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)

explode() { # $1 = dir with *.aar copied by maven-dependency-plugin, $2 = class output dir
  mkdir -p "$2"; [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue; d=${a%.aar}
    [ -d "$d" ] && [ "$d" -nt "$a" ] && continue        # already done
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    # aapt2-written values that aapt 1 rejects: <id name=x/>, format= on android: attrs in styleables
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}
explode "$T/aar" "$T/classes"; explode "$T/aar-test" "$T/test-classes"

# aapt 10 knows API 29 only: a tiny overlay of package "android" adds newer attrs at their real ids
OV=$T/aapt/android-overlay; mkdir -p "$OV/res/values"
printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$OV/AndroidManifest.xml"
cat > "$OV/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$OV/AndroidManifest.xml" -S "$OV/res" -F "$OV/overlay.apk"

S=(-S "$B/src/main/res"); PKGS=(com.lorrevo tw.com.velmedor.sdk)
for d in "$T"/aar/*/ "$T"/aar-test/*/; do
  [ -d "$d" ] || continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${S[@]}" "${A[@]}" \
  -I "$FW" -I "$OV/overlay.apk" -F "$T/resources.ap_" -m -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  2> >(grep -v -e 'ResourceType W' -e 'entry index(.*) is beyond type entryCount' >&2)

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=$APP_PKG
P
