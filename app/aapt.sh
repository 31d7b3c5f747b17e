#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res and the support AARs' res/: writes R.java for
# com.tencent.huayang and for every library package into <target>/generated-sources/r, and the
# resource package <target>/resources.ap_ that Robolectric reads.
set -euo pipefail
root=$1; aars=$2; target=$3
gen="$target/generated-sources/r"
mkdir -p "$gen" "$root/src/main/assets"
args=()
for res in "$aars"/*/res; do [ -d "$res" ] && args+=(-S "$res"); done
extra=$(paste -sd: "$aars/packages")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$gen" -F "$target/resources.ap_"
