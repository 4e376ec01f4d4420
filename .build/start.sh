#!/usr/bin/env bash
# The start: boots the app under Robolectric and prints what it shows (see src/test/java/start/Start.java).
# Usage: bash .build/start.sh [launch | activity CLASS | service CLASS [ACTION] | broadcast ACTION | query URI | insert URI | call AUTHORITY METHOD] [key=value ...] [wait=MS]
cd "$(dirname "$0")/.." || exit 2
exec mvn -B -q test -Dtest=start.Start -Dsurefire.failIfNoSpecifiedTests=false -DskipAppTests=true -DtrimStackTrace=false "-Dstart.args=$*"
