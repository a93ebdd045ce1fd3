#!/usr/bin/env bash
# Installs, from Debian's packages, what the build needs and a fresh machine may lack: aapt, the
# framework resources it compiles against, unzip for the AARs, and Maven.
set -euo pipefail
pkgs=()
command -v aapt >/dev/null || pkgs+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || pkgs+=(android-framework-res)
command -v unzip >/dev/null || pkgs+=(unzip)
command -v mvn >/dev/null || pkgs+=(maven)
if [ ${#pkgs[@]} -gt 0 ]; then
  sudo=""; [ "$(id -u)" -eq 0 ] || sudo=sudo
  $sudo apt-get update -q
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -q "${pkgs[@]}"
fi
