#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes for the app's, target/test-classes for the tests'), compiles src/main/res with
# the libraries' res through Debian's aapt, writes R into target/generated-sources/r and the
# resources.ap_ and test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in "$T"/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$dest"
      # aapt v1 refuses <id name="X"/>: the same ids written as items
      [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    fi
  done
done

# the app's res first, then each library's, a consumer before its dependencies
ORDER="appcompat core activity fragment appcompat-resources savedstate lifecycle-runtime lifecycle-viewmodel
 annotation-experimental recyclerview viewpager2 cardview material coordinatorlayout transition powerspinner"
RES=(-S "$BASE/src/main/res")
PACKAGES=""
seen=" "
add() {
  local dir=$1
  case "$seen" in *" $dir "*) return;; esac
  seen="$seen$dir "
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res")
  local pkg
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
}
for a in $ORDER; do
  for dir in "$T"/aar/$a-[0-9]*; do [ -d "$dir" ] && add "$dir"; done
done
for dir in "$T"/aar/*; do
  case "$dir" in *aar/monitor-*) continue;; esac
  add "$dir"
done

aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES[@]}" --extra-packages "${PACKAGES#:}" -I "$FRAMEWORK" -F "$T/resources.ap_"

# The first commit's R.java files stay in src/main/java out of the compile (pom.xml excludes their
# paths in every source root): aapt's own go to paths that the exclusion does not name.
GEN=$T/generated-sources/r
for pkg in com/example/chortke androidx/recyclerview; do
  mkdir -p "$GEN/aapt/$pkg"
  mv "$GEN/$pkg/R.java" "$GEN/aapt/$pkg/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.example.chortke
PROPS
