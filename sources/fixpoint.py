#!/usr/bin/env python3
"""Finds which of the candidate source files compile together with the listed ones, and adds them to the
source list (sources/include.txt). Run from the project root:
    python3 sources/fixpoint.py CANDIDATES [--keep-going]
CANDIDATES: a file of Ant patterns or paths under src/main/java (one a line), or a single pattern.
It compiles the listed files plus the candidates (mvn -o -pl app -am compile), drops each file that an
error names, and compiles again until the build passes; then it writes the survivors into include.txt
and prints what it dropped (with the first error of each) to target/fixpoint-dropped.txt."""
import fnmatch, os, re, shutil, subprocess, sys

root = os.getcwd()
java = os.path.join(root, 'src', 'main', 'java')
inc = os.path.join(root, 'sources', 'include.txt')


def expand(patterns):
    out = set()
    allfiles = []
    for d, _, fs in os.walk(java):
        for f in fs:
            allfiles.append(os.path.relpath(os.path.join(d, f), java))
    for p in patterns:
        rx = re.compile('^' + re.escape(p).replace(r'\*\*/', '(.*/)?').replace(r'\*\*', '.*').replace(r'\*', '[^/]*') + '$')
        out.update(f for f in allfiles if rx.match(f))
    return {f for f in out if not re.match(r'R(\$\w+)?(\.\d+)?\.java$', os.path.basename(f))}


def read_list(path):
    return [l.strip() for l in open(path) if l.strip() and not l.startswith('#')]


arg = sys.argv[1]
cands = expand(read_list(arg) if os.path.exists(arg) else [arg])
base = expand(read_list(inc)) if os.path.exists(inc) else set()
cands -= base
tmp = os.path.join(root, 'app', 'target', 'fixpoint-include.txt')
os.makedirs(os.path.dirname(tmp), exist_ok=True)
dropped = {}
ERR = [re.compile(r'file://\S*/selected-src/(\S+?):\d+:\d+ (.*)'),
       re.compile(r'\S*/selected-src/(\S+?):\[\d+,\d+\] (.*)'),
       re.compile(r'While analysing \S*/selected-src/(\S+?):\d+:\d+: (.*)')]
for round_ in range(60):
    files = sorted(base | cands)
    open(tmp, 'w').write('\n'.join(files) + '\n')
    shutil.rmtree(os.path.join(root, 'app', 'target', 'classes'), ignore_errors=True)  # no stale classes of dropped files
    r = subprocess.run(['mvn', '-B', '-o', '-q', '-pl', 'app', '-am', 'compile', f'-Dsources.include={tmp}'],
                       capture_output=True, text=True, env={k: v for k, v in os.environ.items() if k != 'MAVEN_OPTS'} | (
                           {'MAVEN_OPTS': os.environ['FIXPOINT_MAVEN_OPTS']} if 'FIXPOINT_MAVEN_OPTS' in os.environ else {}))
    bad = {}
    for line in (r.stdout + r.stderr).splitlines():
        for rx in ERR:
            m = rx.search(line)
            if m and m.group(1) not in bad:
                bad[m.group(1)] = m.group(2)[:200]
    print(f'round {round_}: {len(files)} files, {len(bad)} with errors', flush=True)
    if r.returncode == 0:
        break
    if not bad:
        sys.stdout.write((r.stdout + r.stderr)[-3000:])
        sys.exit('the build failed without naming a file')
    for f, e in bad.items():
        dropped[f] = e
        cands.discard(f)
        base.discard(f)
keep = sorted(base | cands)
open(inc, 'w').write('\n'.join(keep) + '\n')
with open(os.path.join(root, 'target', 'fixpoint-dropped.txt') if os.path.isdir(os.path.join(root, 'target')) else
          os.path.join(root, 'app', 'target', 'fixpoint-dropped.txt'), 'w') as f:
    for k, v in sorted(dropped.items()):
        f.write(f'{k}: {v}\n')
print(f'include.txt: {len(keep)} files; dropped {len(dropped)}')
