#!/usr/bin/env bash
# Builds the project and runs it with its stand-ins (stubs/platform), all on localhost.
#   ./run.sh start   build, start Redis and the stand-ins, wait until the registry lists them, run the program
#   ./run.sh test    build, start Redis and the stand-ins the same way, run every test, stop what it started
#   ./run.sh stop    stop the stand-ins (and Redis, when it started it) started by an earlier start
set -euo pipefail
cd "$(dirname "$0")"
JAVA_OPTS="--add-opens java.base/java.lang=ALL-UNNAMED"
LOGS=target/logs
mkdir -p "$LOGS"

build() {
  mvn -B -q install -DskipTests
}

redis() {
  if ! command -v redis-server >/dev/null; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q redis-server
  fi
  if ! redis-cli -p 6379 ping >/dev/null 2>&1; then
    redis-server --port 6379 --daemonize yes --save "" --appendonly no
    touch "$LOGS/redis-started"
  fi
  for _ in $(seq 30); do redis-cli -p 6379 ping >/dev/null 2>&1 && return; sleep 1; done
  echo "redis did not start" >&2; exit 1
}

stand_in() { # main class, arguments
  java $JAVA_OPTS -Xmx384m -cp "stubs/platform/target/classes:$(cat stubs/platform/target/classpath.txt)" \
    "com.iflytek.stubs.$1" "${@:2}" >"$LOGS/$1.log" 2>&1 &
  echo $! >>"$LOGS/pids"
}

start_stand_ins() {
  stop
  redis
  stand_in RegistryStandIn
  stand_in ElasticsearchStandIn "$(sed -n 's/^ *clusteName: *//p' 001_iflytek/src/main/resources/application.yml)"
  stand_in AuthStandIn
  stand_in SearchStandIn
  stand_in DiagnoseStandIn
  stand_in GatewayStandIn
  for _ in $(seq 180); do
    apps=$(curl -s http://localhost:8761/eureka/apps || true)
    if [[ $apps == *AUTH-V1-0* && $apps == *SEARCH-V1-0* && $apps == *DIAGNOSE-V1-0* && $apps == *GATEWAY* ]] &&
       grep -q "stand-in ready" "$LOGS/ElasticsearchStandIn.log"; then
      echo "stand-ins are up; their logs are in $LOGS"; return
    fi
    sleep 2
  done
  echo "the stand-ins did not come up; see $LOGS" >&2; exit 1
}

stop() {
  if [[ -f $LOGS/pids ]]; then
    xargs kill <"$LOGS/pids" 2>/dev/null || true
    rm -f "$LOGS/pids"
  fi
  if [[ -f $LOGS/redis-started ]]; then
    redis-cli -p 6379 shutdown nosave >/dev/null 2>&1 || true
    rm -f "$LOGS/redis-started"
  fi
}

case "${1:-}" in
  start)
    build
    start_stand_ins
    exec java $JAVA_OPTS -jar 001_iflytek/target/001_iflytek-1.0.0.jar ;;
  test)
    build
    trap stop EXIT
    start_stand_ins
    mvn -B test ;;
  stop)
    stop ;;
  *)
    echo "usage: $0 start|test|stop" >&2; exit 2 ;;
esac
