#!/usr/bin/env bash
# Unpacks every AAR in $1/aar: classes.jar into $1/classes (this module's jar), res/ into
# $1/aar-res/<name>/res, and writes $1/aar-res/packages (the R packages aapt must also generate).
set -euo pipefail
target=$1
rm -rf "$target/aar-res"; mkdir -p "$target/classes" "$target/aar-res"
: > "$target/aar-res/packages"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  work="$target/aar-res/$name"
  rm -rf "$work"; mkdir -p "$work"
  unzip -q -o "$aar" -d "$work"
  [ -f "$work/classes.jar" ] && { unzip -q -o "$work/classes.jar" -d "$target/classes" -x "META-INF/*" || [ $? -eq 11 ]; }
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1 >> "$target/aar-res/packages"
  else
    rm -rf "$work/res"
  fi
done
