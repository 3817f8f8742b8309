# Copies src/main/java into target/staged, leaving out the first-commit files that do not compile yet
# (one path a line in build/excluded.txt, relative to src/main/java; a line ending in / leaves out a folder).
# javac and the Kotlin compiler both read the staged copy, so the one list serves both.
set -e
cd "$(dirname "$0")/.."
rm -rf target/staged && mkdir -p target && cp -r src/main/java target/staged
grep -v '^\s*\(#\|$\)' build/excluded.txt | while read -r f; do rm -rf "target/staged/$f"; done
