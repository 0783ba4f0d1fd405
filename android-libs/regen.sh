#!/usr/bin/env bash
# Dev-time: rewrites the generated dependency lists of android-libs and android-test-libs from their
# roots.txt (the flat closure, as ../shared/tools/aar_closure.py computes it), then the fixed edits:
# guava in its JVM flavour (the Android one breaks Robolectric), Kotlin at the build's version,
# com.android.support (not served) and kotlin-android-extensions-runtime left out.
set -euo pipefail
cd "$(dirname "$0")/.."
tools=../shared/tools
tmp=$(mktemp -d)
python3 $tools/aar_closure.py android-libs/roots.txt > $tmp/main.txt
cat android-libs/roots.txt android-test-libs/roots.txt > $tmp/roots-all.txt
python3 $tools/aar_closure.py $tmp/roots-all.txt > $tmp/all.txt
python3 $tools/gen_deps.py $tmp/all.txt $tmp/main.txt main android-libs/pom.xml
python3 $tools/gen_deps.py $tmp/all.txt $tmp/main.txt test android-test-libs/pom.xml
for p in android-libs/pom.xml android-test-libs/pom.xml; do
  sed -i -e '/<dependency><groupId>com.android.support<\/groupId>/d' -e '/kotlin-android-extensions-runtime/d' \
    -e '/<artifactId>guava<\/artifactId>/s#<version>[^<]*</version>#<version>33.7.2-jre</version>#' \
    -e '/<dependency><groupId>org.jetbrains.kotlin<\/groupId>/s#<version>[^<]*</version>#<version>${kotlin.version}</version>#' \
    -e '/kotlinx-coroutines-test-jvm/s#<version>[^<]*</version>#<version>1.8.1</version>#' $p
done
