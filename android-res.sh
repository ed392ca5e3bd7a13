#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources): android-res.sh <basedir> <builddir>
# Unpacks every AAR Maven resolved (listed in target/aars-*.txt by maven-dependency-plugin),
# puts their classes on the class path, runs aapt once, writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1 OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.lornetro.drawon
# Old support libs (28.0.0 == androidx 1.0.0): their resources duplicate androidx's, and aapt v1
# rejects an enum/flag <attr> defined twice, so only their classes and R classes are used.
NO_RES='/com/android/support/|/android/arch/'
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] ||
  { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

AARS=$OUT/aars GEN=$OUT/generated-sources/r IDS=$OUT/generated-res
rm -rf "$AARS" "$GEN" "$IDS" "$OUT/resources.ap_"
mkdir -p "$AARS" "$GEN" "$IDS/values" "$OUT/classes" "$OUT/test-classes/com/android/tools"
resdirs=("$BASE/src/main/res") assets=() pkgs=()
[ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
main=":$(cat "$OUT/aars-main.txt"):"
IFS=: read -ra all <<< "$(cat "$OUT/aars-test.txt")"     # every AAR, in Maven's resolution order
n=0
for aar in "${all[@]}"; do
  d=$AARS/$((n++))-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  dest=$OUT/classes; [[ $main == *":$aar:"* ]] || dest=$OUT/test-classes   # test-only AARs (androidx.test)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$dest"; done
  [ "$dest" = "$OUT/classes" ] || continue
  if [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    pkgs+=("$(grep -oE '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  [[ $aar =~ $NO_RES ]] && continue
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && resdirs+=("$d/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
done
# aapt v1 rejects forward references "@id/x" (aapt2 accepts them): declare every referenced id
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' "${resdirs[@]}" | sort -u | sed 's#@id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"
res=(); for r in "${resdirs[@]}" "$IDS"; do res+=(-S "$r"); done   # first -S wins: app, then libraries
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd:)
# ONE aapt run writes R.java (app + every library package) and resources.ap_, so their ids agree
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J "$GEN" -F "$OUT/resources.ap_" \
  > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log"; exit 1; }
grep -v '^nothing matches overlay' "$OUT/aapt.log" || true
# BuildConfig, as the Android build would make it
mkdir -p "$GEN/${APP_PKG//.//}"
printf 'package %s;\npublic final class BuildConfig {\n  public static final boolean DEBUG = true;\n  public static final String APPLICATION_ID = "%s";\n}\n' \
  "$APP_PKG" "$APP_PKG" > "$GEN/${APP_PKG//.//}/BuildConfig.java"
# Robolectric's build-system API; binary resources come from resources.ap_ (assets included)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
