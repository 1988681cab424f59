#!/usr/bin/env bash
# Unpacks the served AARs and the pull-to-refresh apklib, then packs the app's
# resources with aapt; its R (and the libraries' R) is a generated source root.
set -e
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$target"
mkdir -p classes generated-sources/r apklib
for name in support-v4 recyclerview-v7 library selectableroundedimageview monitor espresso-idling-resource; do
  [ -f "aar/$name.aar" ] || continue
  rm -rf "aar/$name"; mkdir -p "aar/$name"
  unzip -q -o "aar/$name.aar" -d "aar/$name"
done
# Library classes the app compiles and runs against.
for jar in aar/support-v4/classes.jar aar/support-v4/libs/*.jar aar/recyclerview-v7/classes.jar aar/library/classes.jar \
    aar/selectableroundedimageview/classes.jar; do
  [ -f "$jar" ] && unzip -q -o "$jar" -d classes -x 'META-INF/*'
done
rm -rf apklib/pulltorefresh; mkdir -p apklib/pulltorefresh
unzip -q -o aar/library.apklib -d apklib/pulltorefresh
aapt package -f -m --auto-add-overlay \
  --extra-packages com.rockerhieu.emojicon:android.support.v7.recyclerview:com.handmark.pulltorefresh.library:com.joooonho \
  -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S aar/library/res -S aar/recyclerview-v7/res -S apklib/pulltorefresh/res \
  -S aar/selectableroundedimageview/res \
  -A "$base/src/main/assets" -I "$framework" -F tiantian.ap_
# The R classes are compiled here, on their own: the first commit's R.java pieces share their path
# and stay out of the main compile.
# The app inlines R's ids, so it is compiled whole whenever R is made anew.
rm -rf maven-status/maven-compiler-plugin
find generated-sources/r -name R.java > r-sources.txt
javac -nowarn -encoding UTF-8 --release 17 -d classes @r-sources.txt
