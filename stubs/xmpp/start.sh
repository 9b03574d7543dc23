#!/usr/bin/env bash
# Starts the XMPP server (prosody) on 127.0.0.1:5222 for the host chatservice.example: a
# certificate for that name, a trust store holding it for the JVM that runs the app
# (target/xmpp/truststore.jks, password changeit), and one account per lawyer of stubs/data.json
# (user = lawyer id, password = underwear) plus the account "orders" that sends the orders.
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=$PWD/target/xmpp
cfg=$dir/prosody.cfg.lua
# one XMPP server on the port: any prosody running (the package's own, or an earlier start) stops
if pkill -f /usr/bin/prosody; then
  sleep 1
fi
rm -rf "$dir" && mkdir -p "$dir/data"
sed "s|XMPP_DIR|$dir|g" stubs/xmpp/prosody.cfg.lua > "$cfg"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=chatservice.example" \
  -addext "subjectAltName=DNS:chatservice.example" -keyout "$dir/chatservice.key" -out "$dir/chatservice.crt" 2>/dev/null
keytool -importcert -noprompt -alias chatservice -file "$dir/chatservice.crt" \
  -keystore "$dir/truststore.jks" -storepass changeit >/dev/null 2>&1
python3 - "$dir/accounts" <<'PY'
import json, sys
with open(sys.argv[1], "w") as out:
    for lawyer in json.load(open("stubs/data.json"))["lawyers"]:
        out.write("%s %s\n" % (lawyer["id"], lawyer["underwear"]))
    out.write("orders orders\n")
PY
while read -r user pass; do
  prosodyctl --config "$cfg" register "$user" chatservice.example "$pass"
done < "$dir/accounts"
prosody --config "$cfg" -D
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start; see $dir/prosody.log" >&2
exit 1
