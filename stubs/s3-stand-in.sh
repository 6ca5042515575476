#!/usr/bin/env bash
# S3 stand-in: starts the npm package s3rver over TLS on this machine, for the tests and tries of S3FileService.
# It installs s3rver when missing, makes a self-signed certificate and creates the bucket at start.
# Settings: S3_PORT (4569, as in stubs/s3-regions.xml), S3_BUCKET (torvaria-test); keys are s3rver's S3RVER / S3RVER.
set -euo pipefail
dir="$(cd "$(dirname "$0")" && pwd)"
port="${S3_PORT:-4569}"
bucket="${S3_BUCKET:-torvaria-test}"
data="$dir/.s3rver"

if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
	echo "S3 stand-in already listens on port $port"
	exit 0
fi
if [ ! -x "$dir/node_modules/.bin/s3rver" ]; then
	npm install --no-save --no-audit --no-fund --prefix "$dir" s3rver@3.7.1
fi
mkdir -p "$data/objects"
if [ ! -f "$data/cert.pem" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
		-keyout "$data/key.pem" -out "$data/cert.pem" 2>/dev/null
fi
nohup "$dir/node_modules/.bin/s3rver" -d "$data/objects" -a 127.0.0.1 -p "$port" --silent \
	--key "$data/key.pem" --cert "$data/cert.pem" --configure-bucket "$bucket" > "$data/s3rver.log" 2>&1 &
for _ in $(seq 1 50); do
	if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
		echo "S3 stand-in listens on port $port, bucket $bucket"
		exit 0
	fi
	sleep 0.2
done
echo "S3 stand-in did not start, see $data/s3rver.log" >&2
exit 1
