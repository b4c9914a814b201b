#!/usr/bin/env python3
"""devpom.py [--pom] [PATH ...]
Run from a worktree root. Compiles every main source with javac (aapt first), drops the files that have errors
and repeats until the rest compiles. Writes:
  target/fp/excluded.txt   files that do not compile (yet)
  target/fp/errors0.txt    javac's errors with every file present (first round)
  pom-dev.xml              pom.xml with the compiler <excludes> set to exactly those files (git ignores it):
                           mvn -B -f pom-dev.xml verify   (or: test -Dtest=SomeTest)
With PATHs (files or folders, e.g. src/main/java/com/kakao/group/chat): prints which of them do not compile and the
first-round errors in them. --pom (lead only) rewrites pom.xml's <excludes> instead of pom-dev.xml."""
import subprocess, sys, os, re, glob, shutil, collections
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
args = [a for a in sys.argv[1:] if not a.startswith('--')]
write_pom = '--pom' in sys.argv
if not os.path.exists('target/cp.txt') or not os.path.isdir('target/aar'):
    r = subprocess.run(['mvn', '-B', '-q', 'initialize', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], capture_output=True, text=True)
    if r.returncode: print(r.stdout[-3000:]); sys.exit(1)
if not os.path.isdir('target/aar/com.android.support.appcompat-v7'):
    for a in glob.glob('target/aar/*.aar') + glob.glob('target/aar-test/*.aar'):
        subprocess.run(['unzip', '-qo', a, '-d', 'target/aar/' + os.path.basename(a)[:-4]], check=True)
if not os.path.isdir('target/aar-classes'):
    os.makedirs('target/aar-classes')
    for j in glob.glob('target/aar/*/classes.jar'):
        if 'androidx.test' not in j: subprocess.run(['unzip', '-qo', j, '-d', 'target/aar-classes'], check=True)
# aapt
gen = 'target/fp/r'
shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
libs = ['com.android.support.appcompat-v7', 'com.android.support.support-compat', 'com.android.support.recyclerview-v7',
        'com.android.support.coordinatorlayout', 'com.android.support.support-media-compat', 'com.roomorama.caldroid',
        'se.emilsjolander.stickylistheaders', 'com.davemorrissey.labs.subsampling-scale-image-view', 'com.etsy.android.grid.library']
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
for l in libs: cmd += ['-S', 'target/aar/%s/res' % l]
cmd += ['--extra-packages', 'android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.mediacompat:com.caldroid:se.emilsjolander.stickylistheaders:com.davemorrissey.labs.subscaleview:com.etsy.android.grid',
        '-I', '/usr/share/android-framework-res/framework-res.apk']
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode: print('aapt failed:\n' + r.stderr[-4000:]); sys.exit(1)
cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
files = sorted(glob.glob('src/main/java/**/*.java', recursive=True)) + sorted(glob.glob('stubs/**/*.java', recursive=True))
rfiles = sorted(glob.glob(gen + '/**/*.java', recursive=True))
out = '/tmp/fp-' + os.path.basename(root)
excluded = set(); errs0 = ''
for rnd in range(80):
    cur = [f for f in files if f not in excluded]
    open(out + '.files', 'w').write('\n'.join(cur + rfiles))
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    r = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '1000000',
                        '-XDshould-stop.ifError=FLOW', '-cp', cp, '-d', out, '@' + out + '.files'], capture_output=True, text=True)
    bad = set()
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m: bad.add(os.path.relpath(m.group(1), root))
    if rnd == 0: errs0 = r.stderr
    if not bad:
        if r.returncode != 0: print(r.stderr[-3000:])
        break
    if bad <= set(rfiles): print(r.stderr[-3000:]); break
    excluded |= bad
open('target/fp/errors0.txt', 'w').write(errs0)
open('target/fp/excluded.txt', 'w').write('\n'.join(sorted(excluded)) + '\n')
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]], capture_output=True, text=True).stdout.split())
first_java = [f for f in first if f.endswith('.java')]
ok_first = len([f for f in first_java if os.path.exists(f) and f not in excluded])
print('compiles: %d of %d first-commit files still in the tree; %d files excluded in all' % (ok_first, len([f for f in first_java if os.path.exists(f)]), len(excluded)))
new_bad = [f for f in excluded if f not in first]
if new_bad: print('new files that do not compile:', ' '.join(sorted(new_bad)))
from excludes_block import block
b = block(sorted(excluded))
p = open('pom.xml').read()
p2 = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + b + m.group(2), p, flags=re.S)
open('pom.xml' if write_pom else 'pom-dev.xml', 'w').write(p2)
if args:
    sel = [f for f in sorted(excluded) if any(f.startswith(a.rstrip('/')) for a in args)]
    allsel = [f for f in files if any(f.startswith(a.rstrip('/')) for a in args)]
    print('under %s: %d of %d compile' % (' '.join(args), len(allsel) - len(sel), len(allsel)))
    lines = errs0.splitlines(); shown = 0
    for i, line in enumerate(lines):
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m and any(os.path.relpath(m.group(1), root).startswith(a.rstrip('/')) for a in args):
            print('\n'.join(lines[i:i + 3])); shown += 1
            if shown >= 150: print('... (more in target/fp/errors0.txt)'); break
