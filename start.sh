#!/bin/sh
# The start: builds, then launches the game activity under Robolectric and does Unity's part,
# reading calls from standard input (README).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.galnenia.start.UnitySide
