#!/bin/sh
# Run by Maven before compiling: unpacks the AARs that copy-dependencies put in target/aar (their
# classes into the class path, test-only ones into the test class path), then has aapt make R for
# the app and each library package and the resource apk that Robolectric reads.
set -e
cd target
res="" packages=""
for aar in aar/*.aar; do
	dir=${aar%.aar}
	unzip -qo "$aar" -d "$dir"
	case $aar in aar/androidx.test.*) classes=test-classes ;; *) classes=classes ;; esac
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $classes
	[ ! -d "$dir/res" ] || res="$res -S $dir/res"
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "${packages#:}" -J generated-sources/r -F app.apk
