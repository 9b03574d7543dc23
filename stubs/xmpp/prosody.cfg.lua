-- XMPP server for the app's pushed orders (Debian's prosody), written out and started by
-- stubs/xmpp/start.sh, which puts the folder of its files in place of XMPP_DIR.
run_as_root = true
pidfile = "XMPP_DIR/prosody.pid"
data_path = "XMPP_DIR/data"
certificates = "XMPP_DIR"
log = { info = "XMPP_DIR/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
s2s_ports = { }
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix" }
modules_disabled = { "s2s" }

VirtualHost "chatservice.example"
	ssl = { key = "XMPP_DIR/chatservice.key", certificate = "XMPP_DIR/chatservice.crt" }
