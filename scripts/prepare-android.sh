#!/usr/bin/env bash
# What the Android Gradle plugin would do before javac, for a plain Maven build (see README):
#  1. copies src/main/java to target/src-main, leaving out the pom's list of files still out of the build;
#  2. unzips each AAR that Maven copied to target/aar and puts its classes on the class path
#     (test-scope AARs into target/test-classes);
#  3. links src/main/res with the libraries' res by Debian's aapt into target/resources.ap_ and
#     writes R for the app and for every library package;
#  4. writes Robolectric's test_config.properties.
# Usage: prepare-android.sh <project dir> <build dir> <target sdk> [excluded source files relative to src/main/java ...]
set -euo pipefail
base=$1; T=$2; target_sdk=$3; shift 3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/src-main"; mkdir -p "$T/src-main"
cp -r "$base/src/main/java/." "$T/src-main/"
for f in "$@"; do [ -n "$f" ] && rm -f "$T/src-main/$f"; done

mkdir -p "$T/classes" "$T/test-classes" "$T/aar-x"
res_dirs=(); packages=()
for scope_dir in "$T"/aar/*/; do
  scope=$(basename "$scope_dir")
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    x="$T/aar-x/$(basename "$aar" .aar)"
    if [ ! -f "$x/.done" ]; then
      rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
      for jar in "$x/classes.jar" "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"; done
      if [ -d "$x/res" ]; then
        find "$x/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
        find "$x/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
      touch "$x/.done"
    fi
    [ "$scope" = test ] && continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -f "$x/R.txt" ] && [ -n "$pkg" ] && packages+=("$pkg=$x/R.txt")
    [ -d "$x/res" ] && res_dirs+=(-S "$x/res")
  done
done

gen="$T/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch --min-sdk-version 21 --target-sdk-version "$target_sdk" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$gen" --output-text-symbols "$T" -F "$T/resources.ap_"

# R of each library package: the names in its own R.txt, with the values the app's link gave them.
python3 - "$T/R.txt" "$gen" "${packages[@]}" <<'PY'
import os, re, sys
app_txt, gen, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
values = {}
for line in open(app_txt):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    values[(typ, name)] = (kind, value)
done = set()
for entry in libs:
    pkg, txt = entry.split("=", 1)
    if pkg in done or pkg == "at.or.wellarel":
        continue
    done.add(pkg)
    by_type = {}
    for line in open(txt):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) < 3 or (parts[1], parts[2]) not in values:
            continue
        by_type.setdefault(parts[1], []).append(parts[2])
    out = ["package %s;" % pkg, "", "public final class R {"]
    for typ in sorted(by_type):
        out.append("  public static final class %s {" % typ)
        for name in by_type[typ]:
            kind, value = values[(typ, name)]
            out.append("    public static int%s %s = %s;" % ("[]" if kind == "int[]" else "", name, value))
        out.append("  }")
    out.append("}")
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(out) + "\n")
PY

cfg="$T/generated-test-resources/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=at.or.wellarel
CFG
