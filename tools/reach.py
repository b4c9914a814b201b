#!/usr/bin/env python3
"""reach.py FILE...: files transitively referenced from FILEs (by imports, same-package names and fully
qualified names), and those of them that have errors of their own in target/fp/errors0.txt, by part."""
import re, glob, os, sys, collections
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from excludes_block import issue
files = glob.glob('src/main/java/**/*.java', recursive=True) + glob.glob('stubs/**/*.java', recursive=True)
fq = {}
bypkg = collections.defaultdict(dict)
for f in files:
    root = 'stubs/' if f.startswith('stubs/') else 'src/main/java/'
    rel = f[len(root):-5]
    fq[rel.replace('/', '.')] = f
    bypkg[os.path.dirname(rel).replace('/', '.')][os.path.basename(rel)] = f
tok = re.compile(r'\b[A-Za-z_][\w$]*(?:\.[A-Za-z_][\w$]*)*')
def refs(f):
    s = open(f, encoding='utf-8', errors='replace').read()
    s = re.sub(r'//[^\n]*|/\*.*?\*/', ' ', s, flags=re.S)
    s = re.sub(r'"(?:\\.|[^"\\])*"', '""', s)
    out = set()
    pkg = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    pkg = pkg.group(1) if pkg else ''
    imports = {}
    for m in re.finditer(r'^\s*import\s+(static\s+)?([\w.$]+)(\.\*)?\s*;', s, re.M):
        name = m.group(2)
        if m.group(3):
            for n, g in bypkg.get(name, {}).items(): imports.setdefault(n, g)
        else:
            parts = name.split('.')
            for k in range(len(parts), 0, -1):
                c = '.'.join(parts[:k])
                if c in fq: imports[parts[-1]] = fq[c]; imports[parts[k-1]] = fq[c]; break
    local = bypkg.get(pkg, {})
    for t in set(tok.findall(s)):
        if t in fq: out.add(fq[t]); continue
        first = t.split('.')[0]
        if first in imports: out.add(imports[first])
        elif first in local: out.add(local[first])
        else:
            parts = t.split('.')
            for k in range(len(parts), 1, -1):
                c = '.'.join(parts[:k])
                if c in fq: out.add(fq[c]); break
    out.discard(f)
    return out
start = [a for a in sys.argv[1:]]
seen = set(start); todo = list(start)
while todo:
    f = todo.pop()
    for r in refs(f):
        if r not in seen: seen.add(r); todo.append(r)
err = collections.Counter()
for l in open('target/fp/errors0.txt'):
    m = re.match(r'^(\S+\.java):\d+: error:', l)
    if m: err[m.group(1)] += 1
bad = sorted((f for f in seen if err[f]), key=lambda f: (issue(f[len('src/main/java/'):]) if f.startswith('src/') else 0, f))
print('reachable:', len(seen), ' with errors of their own:', len(bad))
for f in bad:
    print(issue(f[len('src/main/java/'):]) if f.startswith('src/') else 'stub', err[f], f)
