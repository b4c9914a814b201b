#!/usr/bin/env python3
"""owner.py PATH...  prints the issue (part) that owns each source file, by the same rule as the pom's exclude comments.
owner.py --list N   lists every file of part N (first-commit files under src/main/java)."""
import sys, os, glob
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from excludes_block import issue
if sys.argv[1:2] == ['--list']:
    n = int(sys.argv[2])
    for f in sorted(glob.glob('src/main/java/**/*.java', recursive=True)):
        if issue(f[len('src/main/java/'):]) == n: print(f)
else:
    for a in sys.argv[1:]:
        r = a.split('src/main/java/')[-1]
        print(issue(r), a)
