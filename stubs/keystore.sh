#!/usr/bin/env bash
# Makes the stand-in server's TLS key store (one certificate naming every host of stubs/hosts)
# and the trust store the tests and the example use. Usage: keystore.sh <target dir> <password>
set -e
dir=$1; pass=$2
[ -f "$dir/stub-trust.p12" ] && exit 0
mkdir -p "$dir"
san=$(awk '!/^#/ && NF==2 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$(dirname "$0")/hosts"),ip:127.0.0.1
rm -f "$dir/stub-key.p12" "$dir/stub.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$dir/stub-key.p12" -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias stub -keystore "$dir/stub-key.p12" -storepass "$pass" -file "$dir/stub.cer"
keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -storetype PKCS12 \
  -keystore "$dir/stub-trust.p12" -storepass "$pass"
