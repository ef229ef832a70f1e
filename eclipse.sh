#!/bin/bash
# Builds the plug-in, assembles an Eclipse IDE from the bundles Maven copied to target/host,
# and starts it (without a DISPLAY under xvfb-run).
#   ./eclipse.sh [workspace-dir]  starts the workbench on the workspace (default target/workspace)
#   ./eclipse.sh test             runs the test application com.rallemex.laszlo.tests.app on a fresh
#                                 temporary workspace; prints its output, exits with its exit code
# SKIP_BUILD=1 skips `mvn package` and takes the bundles already in target/bundles as they are.
set -e
if [ "$1" != test ]; then WS=$(realpath -m "${1:-$(dirname "$0")/target/workspace}"); fi
cd "$(dirname "$0")"
[ -n "$SKIP_BUILD" ] || mvn -q -B package
H=$PWD/target/host E=$PWD/target/eclipse
rm -rf "$E"
mkdir -p "$E/plugins"

# Joins the lines of stdin to a manifest header value, one item a line.
lines() { paste -sd, - | sed 's/,/,\n /g'; }

# Wraps each folder of plain jars target/host/wrap/<symbolic name> into a folder bundle.
for d in "$H"/wrap/*; do
	n=$(basename "$d")
	case $n in
	org.apache.batik.css) v=1.16.0 a= ;;      # its importers ask for a bundle-version only
	org.apache.commons.jxpath) v=1.3.0 a=";version=\"$v\"" ;;
	org.apache.xerces) v=2.12.2 a=";version=\"$v\"" ;;
	*) echo "no version known for $n" >&2; exit 1 ;;
	esac
	mkdir -p "$E/plugins/$n/META-INF"
	cp "$d"/*.jar "$E/plugins/$n/"
	{
		echo "Manifest-Version: 1.0"
		echo "Bundle-ManifestVersion: 2"
		echo "Bundle-SymbolicName: $n"
		echo "Bundle-Version: $v"
		echo "Bundle-ClassPath: $( (echo .; cd "$d" && ls *.jar) | lines)"
		echo "Export-Package: $(for j in "$d"/*.jar; do jar tf "$j"; done | grep '/.*\.class$' |
			grep -v '^META-INF/' | sed 's|/[^/]*$||; s|/|.|g' | sort -u | sed "s/\$/$a/" | lines)"
		echo "DynamicImport-Package: *"
	} > "$E/plugins/$n/META-INF/MANIFEST.MF"
done

# Writes <dir>/config.ini: every bundle but the framework itself (and but the test bundle unless
# TESTS is set), then the extra lines given.
config() {
	local dir=$1 b s list=
	shift
	for b in "$H"/plugins/*.jar "$E"/plugins/* "$PWD"/target/bundles/*.jar; do
		case $(basename "$b") in
		org.eclipse.osgi-*) continue ;;
		com.rallemex.laszlo.tests.jar) [ -n "$TESTS" ] || continue ;;
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s=@2:start ;;
		org.eclipse.core.runtime-*) s=@start ;;
		*) s= ;;
		esac
		list="$list${list:+,}reference:file:$b$s"
	done
	mkdir -p "$dir"
	printf '%s\n' "osgi.bundles=$list" osgi.bundles.defaultStartLevel=4 \
		eclipse.application=org.eclipse.ui.ide.workbench "$@" > "$dir/config.ini"
}

# Starts the launcher: run <config dir> <workspace> <class path> [arguments]
run() {
	local x=()
	[ -n "$DISPLAY" ] || x=(xvfb-run -a -s "-screen 0 1280x1024x24")
	"${x[@]}" java -Dosgi.framework="file:$(ls "$H"/plugins/org.eclipse.osgi-*.jar)" -cp "$3" \
		org.eclipse.equinox.launcher.Main -clean -configuration "file:$1" -data "$2" -consoleLog -nosplash "${@:4}"
}

L=$H/org.eclipse.equinox.launcher-1.6.600.jar
if [ "$1" = test ]; then
	TESTS=1 config "$E/test-configuration" osgi.parentClassloader=app \
		'org.osgi.framework.bootdelegation=org.junit,org.junit.*,org.hamcrest,org.hamcrest.*'
	WS=$(mktemp -d)
	trap 'rm -rf "$WS"' EXIT
	run "$E/test-configuration" "$WS" "$L:$H/junit-4.13.2.jar:$H/hamcrest-core-1.3.jar" \
		-application com.rallemex.laszlo.tests.app
else
	config "$E/configuration"
	run "$E/configuration" "$WS" "$L"
fi
