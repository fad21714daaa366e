#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# copy-dependencies left in target/aars, puts their classes where javac and surefire see them,
# links the app's and the libraries' resources with Debian's aapt into R.java and a resource apk
# for Robolectric, and makes the self-signed key of the portal stand-in in stubs/.
set -euo pipefail
target=$1
pass=$2
base=$(cd "$(dirname "$0")/.." && pwd)
un=$target/aars/unpacked
gen=$target/generated-sources/r
mkdir -p "$un" "$gen" "$target/classes" "$target/test-classes" "$target/assets"

# unpack AAR DEST: unzips the AAR and copies its classes.jar and libs/*.jar into DEST.
unpack() {
    local out=$un/$(basename "$1" .aar)
    rm -rf "$out"
    unzip -qo "$1" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

resdirs=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    out=$un/$(basename "$aar" .aar)
    packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    # The old support libraries' res clash with androidx's; androidx defines the same names.
    case $(basename "$aar") in com.android.support.*|android.arch.*) continue ;; esac
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        # aapt v1 does not read these aapt2-era forms.
        find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
        resdirs+=(-S "$out/res")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# Layouts of some libraries refer to @id/x before any @+id/x: declare those ids up front.
mkdir -p "$target/ids-res/values"
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' "$un"/*/res/layout* 2>/dev/null | cut -d/ -f2 | tr -d '"' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$target/ids-res/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" -S "$base/src/main/res" "${resdirs[@]}" -S "$target/ids-res"

# Each library package gets a small R whose inner classes extend the app's.
app=$gen/de/rentalio/hrjob/R.java
sed -i 's/public static final class/public static class/' "$app"
inner=$(grep -oE 'public static class [a-z_]+' "$app" | awk '{print $4}')
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = de.rentalio.hrjob ] && continue
    dir=$gen/${pkg//.//}
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for c in $inner; do echo "    public static class $c extends de.rentalio.hrjob.R.$c {}"; done
        echo "}"
    } > "$dir/R.java"
done

# Robolectric reads the linked resources from this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=de.rentalio.hrjob
PROPS

# The stand-in's self-signed key for its hosts, and a trust store holding its certificate.
if [ ! -f "$target/stub-trust.p12" ]; then
    hosts=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$base/stubs/hosts")
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=${hosts}ip:127.0.0.1" -storetype PKCS12 -keystore "$target/stub-key.p12" \
        -storepass "$pass" -keypass "$pass" 2>/dev/null
    keytool -exportcert -alias stub -keystore "$target/stub-key.p12" -storepass "$pass" \
        -file "$target/stub.cer" 2>/dev/null
    keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -storetype PKCS12 \
        -keystore "$target/stub-trust.p12" -storepass "$pass" 2>/dev/null
fi
