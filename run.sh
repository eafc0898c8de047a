#!/usr/bin/env bash
# Starts one MIDlet of the suite in MicroEmulator's window, with the stand-in server from stubs/.
# Usage: ./run.sh CrossBoardMidlet   (MIDlet-1, CrossBoard)
#        ./run.sh CrossBoard         (MIDlet-2, XWords)
set -eu
cd "$(dirname "$0")"
midlet="com.jalvibex.crossboard.gui.${1:-CrossBoardMidlet}"
jar=target/crossboard-1.2.jar
if [ ! -f "$jar" ] || [ ! -f target/classpath.txt ]; then
  mvn -B -q -DskipTests package dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/classpath.txt
fi
python3 -m http.server 18080 --bind 127.0.0.1 --directory stubs/server >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
java --patch-module java.base=src/main/resources -cp "$jar:$(cat target/classpath.txt)" \
  org.microemu.app.Main --appclassloader system "$midlet" --propertiesjad crossboard.jad
