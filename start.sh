#!/bin/sh
# The start: builds, then launches the game activity under Robolectric and does Unity's part,
# reading calls from standard input (README). "./start.sh server PORT" starts the stand-in server
# (building first only when nothing is built yet).
set -e
cd "$(dirname "$0")"
if [ "${1:-}" != server ] || [ ! -f target/classpath.txt ]; then
  mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
fi
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
if [ "${1:-}" = server ]; then
  exec java -cp "$cp" standin.StandInServer "$2"
fi
exec java -Drobolectric.usePreinstrumentedJars=false -cp "$cp" com.galnenia.start.UnitySide
