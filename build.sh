#!/bin/sh -e
# Builds the app with no Gradle or Android SDK, then runs its test.
B=build L=$B/lib C=node_modules/@capacitor/android/capacitor/src/main
npm install
mkdir -p $B/aar $B/gen
if [ ! -d $L ]; then
  mvn -q dependency:copy -Dartifact=org.apache.ivy:ivy:2.5.2 -DoutputDirectory=$B
  java -jar $B/ivy-2.5.2.jar -warn -ivy ivy.xml -retrieve "$L/[artifact]-[revision].[ext]"
  for a in $L/*.aar; do unzip -qo $a -d $B/aar/$(basename $a .aar); done
  sed -i 's/<id name=/<item type="id" name=/' $B/aar/*/res/values/values.xml
fi
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $B/aar/*/AndroidManifest.xml | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $L/android-all-*.jar -S src/main/res -S $C/res \
  $(printf -- '-S %s ' $B/aar/*/res) -A src/main/assets -A $C/assets -F $B/app.ap_ -J $B/gen \
  --custom-package com.getcapacitor.android --extra-packages $P
CP=$(echo $L/*.jar $B/aar/*/classes.jar | tr ' ' :)
javac -d $B/classes -cp $CP $(find src/*/java $C/java $B/gen -name '*.java')
java -cp $B/classes:src/test/resources:$CP org.junit.runner.JUnitCore com.taldetra.rpg.MainActivityTest
