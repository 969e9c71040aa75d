#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it on localhost, and creates
# the databases and the user named in src/main/resources/global.properties, with their schema.
set -eu
cd "$(dirname "$0")/.."
prop() { sed -n "s/^$1=//p" src/main/resources/global.properties; }
ctdb=$(prop CTDBURL); ctdb=${ctdb##*/}
ref=$(prop REFERENCEURL); ref=${ref##*/}
user=$(prop CTDBUSER); pass=$(prop CTDBPASSWORD)

if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start || (mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 1 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS $ctdb;
CREATE DATABASE IF NOT EXISTS $ref;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
GRANT ALL ON $ctdb.* TO '$user'@'localhost', '$user'@'127.0.0.1';
GRANT ALL ON $ref.* TO '$user'@'localhost', '$user'@'127.0.0.1';
SQL
mariadb "$ctdb" < src/main/sql/ctdb.sql
mariadb "$ref" < src/main/sql/reference.sql
