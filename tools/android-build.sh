#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): puts every AAR's classes on the class paths,
# packs the resources apk that Robolectric reads with Debian's aapt, writes the R classes and
# Robolectric's test_config.properties. Parameters come from pom.xml as environment variables.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}" "${ANDROID_ALL:?}" "${JAVA_BIN:?}"
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}

A=$TARGET/android
rm -rf "$A" "$TARGET/aar-x" "$TARGET/aar-classes" "$TARGET/generated-sources/r"
mkdir -p "$A" "$TARGET/aar-x" "$TARGET/aar-classes" "$TARGET/generated-sources/r" "$TARGET/classes" "$TARGET/test-classes"

# 1. AAR classes: target/aar-classes for kotlinc, hard links in target/classes for javac and the tests.
unpack() { # aar dir
  local name; name=$(basename "$1" .aar)
  mkdir -p "$TARGET/aar-x/$name"
  unzip -q -o "$1" -d "$TARGET/aar-x/$name"
  local jar
  for jar in "$TARGET/aar-x/$name/classes.jar" "$TARGET/aar-x/$name"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>&1 | grep -v 'caution: excluded' >&2 || true; }
  done
  return 0
}
# Libraries published before AndroidX (SmartRefreshLayout, ARouter) get Jetifier, as Gradle's build gives them.
for aar in "$TARGET"/aar/main/*.aar; do
  if [[ $(basename "$aar") != androidx.* ]] && unzip -p "$aar" classes.jar > "$TARGET/aar-x/classes.tmp" 2>/dev/null && { unzip -p "$TARGET/aar-x/classes.tmp" || true; } | grep -aq 'android/support/'; then
    "$JAVA_BIN/java" -cp "$TARGET/jetifier/*" "$BASEDIR/tools/Jetify.java" "$aar" "$aar.jetified" 2>&1 | grep -v "^Note:" >&2 || true
    mv "$aar.jetified" "$aar"
  fi
  unpack "$aar" "$TARGET/aar-classes"
done
rm -f "$TARGET/aar-x/classes.tmp"
cp -al "$TARGET/aar-classes/." "$TARGET/classes/" 2>/dev/null || cp -a "$TARGET/aar-classes/." "$TARGET/classes/"
if compgen -G "$TARGET/aar/test/*.aar" >/dev/null; then
  for aar in "$TARGET"/aar/test/*.aar; do unpack "$aar" "$TARGET/test-classes"; done
fi

# 2. Resources: the app's res, then each AAR's res; aapt1 fix-ups for AAR syntax it doesn't know.
cp -a "$BASEDIR/src/main/res" "$A/app-res" 2>/dev/null || mkdir -p "$A/app-res"
res_args=(-S "$A/app-res")
packages=$EXTRA_PACKAGES
mkdir -p "$A/assets"
[ -d "$BASEDIR/src/main/assets" ] && cp -a "$BASEDIR/src/main/assets/." "$A/assets/"
for d in "$TARGET"/aar-x/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && {
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  }
  [ -d "$d/assets" ] && cp -a "$d/assets/." "$A/assets/"
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
packages=${packages#:}

# 3. framework-ext.apk: the attributes of android-all 15's android.R.attr that the API-29
#    framework-res.apk lacks, at their real ids, as a second -I.
E=$A/framework-ext
mkdir -p "$E/res/values"
"$JAVA_BIN/javap" -constants -cp "$ANDROID_ALL" 'android.R$attr' \
  | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' | sort > "$E/all.txt"
aapt dump resources "$FRAMEWORK_RES" 2>/dev/null | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$E/have.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join -v1 "$E/all.txt" "$E/have.txt" | while read -r name id; do
    printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$name"
    printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$id"
  done
  echo '</resources>'
} > "$E/res/values/attrs.xml"
printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$E/AndroidManifest.xml"
aapt package -f -x -M "$E/AndroidManifest.xml" -S "$E/res" -F "$E/framework-ext.apk" 2>&1 | grep -v 'ResourceType W' || true
[ -f "$E/framework-ext.apk" ] || { echo "framework-ext.apk was not built" >&2; exit 1; }

# 4. aapt: the resources apk Robolectric reads, and R for the app, the library module and each AAR.
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" -I "$E/framework-ext.apk"
  "${res_args[@]}" -A "$A/assets" -J "$TARGET/generated-sources/r" --custom-package "$APP_PACKAGE")
[ -n "$packages" ] && cmd+=(--extra-packages "$packages")
cmd+=(-F "$A/resources.ap_")
printf '%q ' "${cmd[@]}" > "$A/aapt-command.txt"
"${cmd[@]}" 2>&1 | grep -v 'ResourceType W' | grep -v 'entry index(' | grep -v 'libpng warning' || true
[ -f "$A/resources.ap_" ] || { echo "aapt failed (command in $A/aapt-command.txt)" >&2; exit 1; }

# 5. Robolectric's configuration on the test class path.
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
