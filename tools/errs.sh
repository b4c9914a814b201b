#!/usr/bin/env bash
# errs.sh FILE...: the first-round errors of FILEs (after devpom), two lines each.
for f in "$@"; do grep -A2 "^$f:" target/fp/errors0.txt | grep -v "^--$" | grep -v "^\s*\^\s*$"; done
