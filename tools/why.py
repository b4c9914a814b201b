#!/usr/bin/env python3
"""why.py FILE...  (after devpom.py, from the worktree root): compiles FILEs with everything that compiles now and
prints their errors, i.e. what blocks them when their own direct errors are gone (usually: a class they use that
is still excluded). Follow the chain with why.py on that class's file."""
import subprocess, sys, os, glob, shutil
root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
ex = set(l.strip() for l in open('target/fp/excluded.txt') if l.strip())
files = [f for f in sorted(glob.glob('src/main/java/**/*.java', recursive=True)) + sorted(glob.glob('stubs/**/*.java', recursive=True)) if f not in ex]
files += glob.glob('target/fp/r/**/*.java', recursive=True)
want = [os.path.relpath(a, root) if os.path.isabs(a) else a for a in sys.argv[1:]]
out = '/tmp/why-' + os.path.basename(root)
shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
open(out + '.files', 'w').write('\n'.join(files + want))
cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '500',
                    '-XDshould-stop.ifError=FLOW', '-cp', cp, '-d', out, '@' + out + '.files'], capture_output=True, text=True)
print(r.stderr[:6000] or 'compiles with what compiles now')
