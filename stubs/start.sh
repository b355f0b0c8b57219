#!/usr/bin/env bash
# Installs what is missing and starts what the app's tests and its start need, on 127.0.0.1 only:
# the design blog's stand-in (stubs/blog, port 8087) and the real Parse Server (stubs/parse, port
# 1337) on PostgreSQL. Calling it again while they run does no harm.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$here/.run"

if ! dpkg -s aapt android-framework-res postgresql curl >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res postgresql curl >/dev/null
fi
[ -d "$here/parse/node_modules/parse-server" ] || (cd "$here/parse" && npm ci --no-audit --no-fund)

answers() { curl -sf -o /dev/null "$1"; }

pg_ctlcluster 15 main start >/dev/null 2>&1 || true
until pg_isready -q -h 127.0.0.1; do sleep 0.5; done
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = 'mehndi'\"" | grep -q 1; then
  su postgres -c "psql -q -c \"CREATE ROLE mehndi LOGIN PASSWORD 'mehndi'\""
  su postgres -c "createdb -O mehndi mehndi"
fi

if ! answers http://127.0.0.1:8087/images/mehandi_1.png; then
  nohup node "$here/blog/server.js" >"$here/.run/blog.log" 2>&1 &
fi
if ! answers http://127.0.0.1:1337/parse/health; then
  (cd "$here/parse" && nohup node_modules/.bin/parse-server config.json >"$here/.run/parse.log" 2>&1 &)
fi
for i in $(seq 120); do
  answers http://127.0.0.1:8087/images/mehandi_1.png && answers http://127.0.0.1:1337/parse/health && exit 0
  sleep 1
done
echo "start.sh: the servers did not answer; see $here/.run/" >&2
exit 1
