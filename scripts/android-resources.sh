#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aars: their classes go into <target>/classes, where
# kotlinc, javac and the tests see them. Then Debian's aapt compiles the app's resources and every
# AAR's together into <target>/resources.ap_ (the table Robolectric loads) and writes R for the app
# and for each library package, so that their ids agree.
set -euo pipefail
target="$1"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    # aapt knows neither aapt2's <id name=".."/> shorthand nor the API 31 attribute android:lStar
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"/d' {} +
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
