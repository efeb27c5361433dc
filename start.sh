#!/usr/bin/env bash
# Starts the app in Robolectric, with the stand-in servers, and shows one screen:
#   ./start.sh                                   the launcher (station list)
#   ./start.sh LiveTrainTimes Station=Howth      an activity with string extras, as a shortcut does
# Prints the text the screen shows and saves target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
activity=${1:-TrainTimesIreland}
shift || true
extras=$(IFS=';'; echo "$*")
exec mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.activity="$activity" -Dapp.extras="$extras" ${STUB_TRAINS:+-Dstub.trains="$STUB_TRAINS"} ${STUB_TWEETS:+-Dstub.tweets="$STUB_TWEETS"} ${PAGE:+-Dapp.page="$PAGE"}
