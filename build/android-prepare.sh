#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR into $TARGET/android/aar-main/ (compile scope)
# and $TARGET/android/aar-test/ (test-only scope).
#   1. Jetifier over the AARs, explode them (the pom's gmavenplus step then puts each
#      x/<aar>/classes.jar on Maven's class path)
#   2. relocate the kotlin-android-extensions compiler plugin to the unshaded kotlin-compiler
#   3. merge the manifests, run aapt: R.java for the app package, the extra packages and every AAR
#      package; resources.ap_ with the merged manifest
#   4. write com/android/tools/test_config.properties for Robolectric into target/test-classes
set -euo pipefail
: "${APP_PACKAGE:?}" "${BASEDIR:?}" "${TARGET:?}"
EXTRA_PACKAGES="${EXTRA_PACKAGES:-}"
R2_PACKAGES="${R2_PACKAGES:-}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
A="$TARGET/android"
TOOLS_CP="$A/tools/*"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$TARGET/test-classes" "$A/gen"

# --- 0. sources: src/main/java less the files held out of the build (build/held-out.txt) --------
rm -rf "$A/src" && mkdir -p "$A/src" && cp -r "$BASEDIR/src/main/java/." "$A/src/"
while read -r f _; do
  case "$f" in ''|'#'*) continue ;; esac
  [ -e "$BASEDIR/$f" ] || { echo "held-out.txt names a missing file: $f" >&2; exit 1; }
  rm -f "$A/src/${f#src/main/java/}"
done < "$BASEDIR/build/held-out.txt"

# --- 1. AAR classes -------------------------------------------------------------------------
tool() { java -cp "$TOOLS_CP" "$BASEDIR/build/AndroidBuildTool.java" "$@"; }

# Jetifier (android.support.* -> androidx.*) over every AAR and the listed annotation processors,
# as AGP does with android.enableJetifier=true. Unchanged libraries are just copied.
jet_args=()
for f in "$A"/aar-main/*.aar "$A"/aar-test/*.aar "$A"/processors/*.jar; do
  [ -f "$f" ] || continue
  out="$(dirname "$f")-jetified/$(basename "$f")"
  if [ ! -f "$out" ] || [ "$f" -nt "$out" ]; then mkdir -p "$(dirname "$out")"; jet_args+=("$f" "$out"); fi
done
[ ${#jet_args[@]} -gt 0 ] && tool jetify "${jet_args[@]}"

explode() {  # $1 = dir of .aar files -> $1/x/<name>/ (re-done only when the .aar is newer)
  local f n
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n="$1/x/$(basename "$f" .aar)"
    if [ ! -d "$n" ] || [ "$f" -nt "$n" ]; then rm -rf "$n"; mkdir -p "$n"; unzip -qo "$f" -d "$n"; touch "$n"; fi
  done
}
explode "$A/aar-main-jetified"
[ -d "$A/aar-test-jetified" ] && explode "$A/aar-test-jetified"
lib_res_dirs=()
lib_manifests=()
lib_packages=()
for d in "$A"/aar-main-jetified/x/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  if ls "$d"/libs/*.jar >/dev/null 2>&1; then echo "WARNING: $d has libs/*.jar, not on the class path" >&2; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && lib_packages+=("$pkg")
  lib_manifests+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then lib_res_dirs+=("$d/res"); fi
done

# --- 2. Kotlin Android Extensions plugin for the unshaded compiler of kotlin-maven-plugin -----
KAE="$A/kae/kotlin-android-extensions"
if [ -f "$KAE.jar" ] && [ "$KAE.jar" -nt "$KAE-relocated.jar" ]; then
  tool relocate "$KAE.jar" "$KAE-relocated.jar" org/jetbrains/kotlin/com/intellij/ com/intellij/
fi

# --- 3. manifest + aapt ---------------------------------------------------------------------
tool merge-manifest \
  "$BASEDIR/src/main/AndroidManifest.xml" "$A/AndroidManifest.xml" "$APP_PACKAGE" "${lib_manifests[@]}"

# R classes: app package, extra packages, and every library package (library classes.jar have no R)
pkgs="$EXTRA_PACKAGES"
for p in $(printf '%s\n' "${lib_packages[@]}" | sort -u); do
  [ "$p" = "$APP_PACKAGE" ] && continue
  pkgs="${pkgs:+$pkgs:}$p"
done

res_args=()
[ -d "$BASEDIR/src/main/res" ] && res_args+=(-S "$BASEDIR/src/main/res")   # app first: first -S wins
for r in "${lib_res_dirs[@]}"; do res_args+=(-S "$r"); done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")

rm -rf "$A/gen" && mkdir -p "$A/gen"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$A/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$A/gen" \
  ${pkgs:+--extra-packages "$pkgs"} \
  -F "$A/resources.ap_"

# ButterKnife's R2 (what its Gradle plugin makes): a copy of R under the name R2
for p in $R2_PACKAGES; do
  d="$A/gen/${p//.//}"; sed 's/\bclass R\b/class R2/' "$d/R.java" > "$d/R2.java"
done

# --- 4. Robolectric build-system API (keys read by org.robolectric.internal.DefaultManifestFactory)
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prepare: ${#lib_res_dirs[@]} AAR res dirs, R for $APP_PACKAGE:$pkgs"
