#!/bin/bash
# Starts the stand-in server (stubs/server.py) on this machine, opens a screen of the app under
# Robolectric against it (MainActivity unless another registered activity is named), prints what
# the screen shows, writes target/<Activity>.png, and stops the server. Each further argument is
# a step: "Text" taps what shows Text, "Text=value" types value into the field showing Text.
# Usage: bash start.sh [Activity] [step...]
set -euo pipefail
cd "$(dirname "$0")"
port=${STUB_PORT:-8080}
if ! (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then  # else a stand-in started alone is used
    python3 stubs/server.py "$port" &
    server=$!
    trap 'kill $server' EXIT
    sleep 1
fi
activity=${1:-MainActivity}
shift || true
steps=$(IFS='|'; echo "$*")
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dactivity="$activity" -Dsteps="$steps" -Dbase_url="http://localhost:$port/"
