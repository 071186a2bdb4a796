#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by exec-maven-plugin (see pom.xml).
#   main: unzip each AAR copied to target/aar-files, put its classes.jar (+ libs/*.jar) into
#         target/classes (so javac, kotlinc and surefire see them), then run aapt over the app's
#         res/ plus every AAR's res/: R.java for the app package and all --extra-packages into
#         target/generated-sources/r, compiled resources + assets into target/resources.ap_.
#   test: unzip the classes of the test-scope AARs (androidx.test:monitor, ...) into target/test-classes.
# usage: android-resources.sh main|test BASEDIR BUILDDIR JAVA_HOME [APP_EXTRA_PACKAGES]
set -euo pipefail
mode=$1 base=$2 out=$3 jhome=$4 app_extra=${5:-}
jar="$jhome/bin/jar"
[ -x "$jar" ] || jar=jar

unpack_aars() {  # $1: dir of .aar files, $2: dir to unpack into, $3: dir for their classes, $4: AARs to skip
  local src=$1 dst=$2 classes=$3 skip=${4:-}
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -f "$f" ] || continue
    [ -n "$skip" ] && [ -f "$skip/$(basename "$f")" ] && continue
    local d="$dst/$(basename "$f" .aar)"
    mkdir -p "$d"
    (cd "$d" && "$jar" xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && "$jar" xf "$j")
    done
  done
  rm -rf "$classes/META-INF"
}

case "$mode" in
  test)
    # copy-dependencies ignores excludeScope when includeScope is set: skip the main AARs here
    unpack_aars "$out/test-aar-files" "$out/test-aars" "$out/test-classes" "$out/aar-files"
    ;;
  main)
    framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
    if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
      echo "aapt or $framework missing: apt-get install -y aapt android-framework-res" >&2; exit 1
    fi
    unpack_aars "$out/aar-files" "$out/aars" "$out/classes"
    res_args=() pkgs=()
    for d in "$out"/aars/*/; do
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      [ -n "$p" ] && pkgs+=("$p")
    done
    [ -n "$app_extra" ] && pkgs+=("$app_extra")
    extra=$(IFS=:; echo "${pkgs[*]}")
    asset_args=()
    [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
    gen="$out/generated-sources/r"
    rm -rf "$gen"; mkdir -p "$gen"
    set -x
    aapt package -f -m --auto-add-overlay --no-version-vectors \
      -M "$base/src/main/AndroidManifest.xml" \
      -I "$framework" \
      -S "$base/src/main/res" "${res_args[@]}" \
      "${asset_args[@]}" \
      --extra-packages "$extra" \
      -J "$gen" \
      -F "$out/resources.ap_"
    ;;
  *) echo "usage: $0 main|test BASEDIR BUILDDIR JAVA_HOME [EXTRA_PACKAGES]" >&2; exit 2 ;;
esac
