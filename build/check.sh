#!/bin/bash
# Developer aid: compiles what the build compiles (the pom's exclude list applied) into a
# temporary folder, with R made afresh, and prints javac's errors. Run build once first
# (mvn -q generate-sources; mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt).
cd "$(dirname "$0")/.."
tmp=$(mktemp -d); mkdir -p $tmp/r $tmp/out
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for d in target/aar-x/*/res; do [ -n "$(ls -A $d 2>/dev/null)" ] && echo "-S $d"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -J $tmp/r \
  --extra-packages "$(grep -ho '^PKGS="[^"]*"' build/aar.sh | cut -d'"' -f2):$(for d in target/aar-x/*; do [ -n "$(ls -A $d/res 2>/dev/null)" ] && grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2; done | paste -sd:)" || exit 1
ex=$(grep -o '<exclude>[^<]*</exclude>' pom.xml | sed 's/<[^>]*>//g; s/\*\*//; s/^/src\/main\/java\//')
find src/main/java stubs/src -name '*.java' 2>/dev/null | while read f; do
  skip=0; for e in $ex; do case "$f" in $e*) skip=1;; esac; done; [ $skip = 0 ] && echo "$f"; done > $tmp/files
find $tmp/r -name '*.java' >> $tmp/files
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 2000 -d $tmp/out -cp "target/classes:$(cat target/cp.txt)" @$tmp/files 2>&1 | grep -v '^Note:\|^warning: \[options\]'
rm -rf $tmp
