#!/usr/bin/env python3
"""Keeps the pom's exclude list: compiles every source with javac (no source path, so
nothing is pulled in), drops each file that has an error, and repeats until what is
left compiles. The dropped files become the compiler's <excludes>.
Run from the project root after `mvn generate-sources` (it needs target/ prepared).
  build/excludes.py            rewrite the pom's list
  build/excludes.py --check [TEXT]   change nothing: with all files in, print each file with errors
                                     (count, first error), or with TEXT every error of the files whose path holds TEXT
"""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs/java', 'stubs/server']
EXTRA = ['target/apklib/pulltorefresh/src']
LIBRES = ['target/aar/library/res', 'target/aar/recyclerview-v7/res', 'target/apklib/pulltorefresh/res',
          'target/aar/selectableroundedimageview/res']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ALWAYS = re.compile(r'(^|/)R(\.\d+)?\.java$')


def sources(roots):
    out = []
    for root in roots:
        for d, _, files in os.walk(root):
            out += [os.path.join(d, f) for f in files if f.endswith('.java')]
    return sorted(out)


def classpath():
    cpfile = 'target/cp.txt'
    if not os.path.exists(cpfile) or os.path.getmtime(cpfile) < os.path.getmtime('pom.xml'):
        subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                        '-Dmdep.includeScope=compile'], check=True)
    return open(cpfile).read().strip() + os.pathsep + 'target/classes'


def aapt_r(out):
    """R from the current resources, into a private folder (so that runs may overlap)."""
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--extra-packages',
           'com.rockerhieu.emojicon:android.support.v7.recyclerview:com.handmark.pulltorefresh.library:com.joooonho',
           '-J', out, '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for d in LIBRES:
        cmd += ['-S', d]
    r = subprocess.run(cmd + ['-I', FRAMEWORK], capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit('aapt failed:\n' + r.stdout + r.stderr)
    return sources([out])


def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.TemporaryDirectory() as rdir, tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as lst:
        lst.write('\n'.join('"%s"' % f for f in files + aapt_r(rdir)))
        lst.close()
        r = subprocess.run(['javac', '-d', out, '-cp', cp, '-sourcepath', '', '-implicit:none', '-proc:none',
                            '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '100000',
                            '-XDshould-stop.ifError=FLOW', '@' + lst.name], capture_output=True, text=True)
        os.unlink(lst.name)
    bad = {}
    cur = None
    for line in (r.stdout + r.stderr).splitlines():
        m = re.match(r'^(\S+\.java):(\d+): error: (.*)$', line)
        if m:
            cur = bad.setdefault(os.path.normpath(m.group(1)), [])
            cur.append(m.group(2) + ': ' + m.group(3))
        elif cur and re.match(r'^\s+(symbol|location):', line):
            cur[-1] += ' [' + line.strip() + ']'
    return bad, r.returncode


def main():
    cp = classpath()
    own = [f for f in sources(ROOTS) if not ALWAYS.search(f)]
    extra = sources(EXTRA)
    files = list(own)
    if '--check' in sys.argv:
        bad, _ = compile_errors(files + extra, cp)
        want = [a for a in sys.argv[1:] if a != '--check']
        for f, errs in sorted(bad.items()):
            if not want:
                print(f, len(errs), errs[0])
            elif any(w in f for w in want):
                print('\n'.join('%s:%s' % (f, e) for e in errs))
        return
    while True:
        bad, rc = compile_errors(files + extra, cp)
        badown = [f for f in files if os.path.normpath(f) in bad]
        print('round: %d files, %d with errors' % (len(files), len(badown)), file=sys.stderr)
        if not badown:
            if rc != 0:
                sys.exit('errors outside the project files:\n' + '\n'.join(bad))
            break
        files = [f for f in files if f not in badown]
    kept = set(files)
    dropped = [f for f in own if f not in kept]
    rel = []
    for f in dropped:
        for root in ROOTS:
            if f.startswith(root + '/'):
                rel.append(f[len(root) + 1:])
    lines = ['            <exclude>**/R.java</exclude>', '            <exclude>**/R.*.java</exclude>']
    lines += ['            <exclude>%s</exclude>' % p for p in sorted(set(rel))]
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)',
                 lambda m: m.group(1) + '\n'.join(lines) + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print('built: %d of %d files; excluded %d' % (len(kept), len(own), len(dropped)))


if __name__ == '__main__':
    main()
