#!/usr/bin/env bash
# Builds each stubs/native/<name>.c into target/native/lib<name>.so with the machine's gcc and
# the JDK's JNI headers; the tests find them through java.library.path.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd); out="$here/target/native"
mkdir -p "$out"
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in "$here"/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O1 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c"
done
