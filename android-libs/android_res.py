#!/usr/bin/env python3
"""Build step of android-libs (run by Maven, not by hand): turns the app's AARs and res/ into what the JVM
build needs, with Debian's aapt in place of the Android Gradle plugin.
  1. unpacks every AAR that copy-dependencies put under target/aars, and its classes.jar and libs/*.jar
     into target/classes;
  2. copies each AAR's res/ with the rewrites that aapt 10 needs;
  3. runs one `aapt package` over the app's res/ (first, it wins) and the AARs' res/ as overlays, which
     writes target/resources.apk (for Robolectric) and R.txt;
  4. writes R classes: the manifest package's from aapt, each AAR package's from the AAR's R.txt names, and
     each of the app's other R packages (the ones its sources import or live in) with the names its
     sources use, all with aapt's final ids.
usage: android_res.py BASEDIR(android-libs) ROOT(project root) ANDROID_ALL_JAR FRAMEWORK_RES_APK
       android_res.py BASEDIR --classes-only   (android-test-libs: step 1 alone)"""
import os, re, shutil, subprocess, sys, zipfile, glob

base = sys.argv[1]
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')


def unpack_aars():
    """-> list of (name, dir) for each AAR, unpacked once."""
    out = []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '**', '*.aar'), recursive=True)):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(target, 'aar-unpacked', name)
        if not os.path.exists(os.path.join(d, '.done')):
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            jars = [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar'))
            for j in jars:
                if not os.path.exists(j):
                    continue
                with zipfile.ZipFile(j) as z:
                    for e in z.namelist():
                        if e.endswith('/') or e.endswith('module-info.class') or \
                                re.match(r'META-INF/.*\.(SF|RSA|DSA|EC)$', e) or e.startswith('META-INF/versions/'):
                            continue
                        dst = os.path.join(classes, e)
                        os.makedirs(os.path.dirname(dst), exist_ok=True)
                        with open(dst, 'wb') as f:
                            f.write(z.read(e))
            open(os.path.join(d, '.done'), 'w').close()
        out.append((name, d))
    return out


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def rewrite_res(src, dst, macros):
    """Copy one AAR's res/ with the rewrites that aapt 10 needs."""
    for folder in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)$', folder)
        if m and int(m.group(1)) >= 30:
            continue
        for fn in os.listdir(os.path.join(src, folder)):
            p = os.path.join(src, folder, fn)
            q = os.path.join(dst, folder, fn)
            os.makedirs(os.path.dirname(q), exist_ok=True)
            if not fn.endswith('.xml'):
                shutil.copyfile(p, q)
                continue
            s = open(p, encoding='utf-8').read()
            s = MACRO.sub('', s)
            s = re.sub(r'@macro/([\w.]+)', lambda mm: macros.get(mm.group(1), mm.group(0)), s)
            if folder.startswith('values'):
                s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', s)
                s = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
                s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', s)
                s = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+)\s*</dimen>', r'<item type="dimen" name="\1" format="float">\2</item>', s)
                s = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', s)
                s = re.sub(r'<item\s+name="android:lStar"[^>]*>[^<]*</item>', '', s)
            else:
                s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
                if folder.startswith('layout'):
                    s = re.sub(r'"@id/', '"@+id/', s)
            open(q, 'w', encoding='utf-8').write(s)


def framework_attr_ids():
    out = subprocess.run(['javap', '-constants', '-classpath', android_all, 'android.R$attr'],
                         capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', out)}


def read_rtxt(path):
    """R.txt -> {(type, name): value string}"""
    out = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = parts[3].strip()
    return out


def parse_array(v):
    return [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', v)]


def write_r(pkg, entries, name):
    """entries: {(type, name): value string, kind from value}"""
    bytype = {}
    for (t, n), v in entries.items():
        bytype.setdefault(t, []).append((n, v))
    lines = [f'package {pkg};', '', f'/** {name}: written by android-libs/android_res.py from aapt\'s ids. */',
             'public final class R {', '  private R() {}']
    for t in sorted(bytype):
        lines.append(f'  public static final class {t} {{')
        lines.append(f'    private {t}() {{}}')
        for n, v in sorted(bytype[t]):
            if v.startswith('{'):
                lines.append(f'    public static final int[] {n} = {{ {v.strip("{} ")} }};')
            else:
                lines.append(f'    public static final int {n} = {v};')
        lines.append('  }')
    lines.append('}')
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def library_entries(lib_r, final, fw):
    """The AAR's names with the final ids; styleables get back the X_android_Y that aapt left out."""
    out = {}
    styleables = {n for (t, n), v in lib_r.items() if t == 'styleable' and v.startswith('{')}
    for (t, n), v in lib_r.items():
        if t == 'styleable':
            continue
        if (t, n) in final:
            out[(t, n)] = final[(t, n)]
    for s in styleables:
        children = sorted(((int(v), n[len(s) + 1:]) for (t, n), v in lib_r.items()
                           if t == 'styleable' and not v.startswith('{') and n.startswith(s + '_')
                           and n[len(s) + 1:] and (('styleable', n) in final or n[len(s) + 1:].startswith('android_'))
                           and not any(n.startswith(o + '_') and len(o) > len(s) and o.startswith(s + '_') for o in styleables)))
        arr = parse_array(final.get(('styleable', s), '{}'))
        # pair each child with its id: from the final array, else the run-time framework's attr id
        ids = {}
        for (t, n), v in final.items():
            if t == 'styleable' and n.startswith(s + '_') and not v.startswith('{') and int(v) < len(arr):
                ids[n[len(s) + 1:]] = arr[int(v)]
        items = []
        for _, c in children:
            if c in ids:
                items.append((ids[c], c))
            elif c.startswith('android_') and c[8:] in fw:
                items.append((fw[c[8:]], c))
        if ('styleable', s) not in final and not items:
            continue
        items.sort()
        out[('styleable', s)] = '{ ' + ', '.join('0x%08x' % i for i, _ in items) + ' }'
        for idx, (_, c) in enumerate(items):
            out[('styleable', f'{s}_{c}')] = str(idx)
    return out


def given_pins():
    """{(type, name): id} from the first commit's R pieces (R.java, R$type.java, R$type.2.java ...)."""
    pins = {}
    for p in glob.glob(os.path.join(main, 'java', '**', 'R*.java'), recursive=True):
        b = os.path.basename(p)
        m = re.match(r'R(?:\$(\w+))?(?:\.\d+)?\.java$', b)
        if not m:
            continue
        t = m.group(1)
        for line in open(p, encoding='utf-8'):
            c = re.match(r'\s*(?:(?:public|private|protected|static|final)\s+)*class (\w+)', line)
            if c and c.group(1) != 'R' and not c.group(1).startswith('R$'):
                t = c.group(1)
            v = re.search(r'\bint (\w+) = (\d+);', line)
            if v and t and t not in ('styleable', 'attr', 'anim'):  # aapt 10 keeps attr first (0x7f01)
                pins[(t, v.group(1))] = int(v.group(2))
    return pins


VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
              'style': 'style', 'plurals': 'plurals', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'attr': 'attr', 'declare-styleable': None, 'drawable': 'drawable',
              'fraction': 'fraction'}


def app_defined(res):
    """{(type, name)} that the app's res/ defines, and {(type, name)} it already declares public."""
    out, public = set(), set()
    if not os.path.isdir(res):
        return out, public
    for folder in os.listdir(res):
        t = folder.split('-')[0]
        for fn in os.listdir(os.path.join(res, folder)):
            p = os.path.join(res, folder, fn)
            if t == 'values':
                s = open(p, encoding='utf-8').read()
                for m in re.finditer(r'<([\w-]+)\s+([^>]*?)name="([^"]+)"', s):
                    tag, attrs, name = m.groups()
                    if tag == 'item':
                        ty = re.search(r'type="(\w+)"', attrs)
                        if ty:
                            out.add((ty.group(1), name))
                    elif tag == 'public':
                        ty = re.search(r'type="(\w+)"', attrs)
                        if ty:
                            public.add((ty.group(1), name))
                    elif VALUE_TAGS.get(tag):
                        out.add((VALUE_TAGS[tag], name.replace('.', '_')))
                for m in re.finditer(r'<declare-styleable[^>]*>(.*?)</declare-styleable>', s, re.S):
                    for a in re.finditer(r'<attr\s+name="([^":]+)"', m.group(1)):
                        out.add(('attr', a.group(1)))
            else:
                out.add((t, fn.split('.')[0]))
                if fn.endswith('.xml'):
                    s = open(p, encoding='utf-8', errors='replace').read()
                    for m in re.finditer(r'@\+id/(\w+)', s):
                        out.add(('id', m.group(1)))
    return out, public


def app_res_with_pins(aars):
    """A copy of src/main/res with values/public.xml pinning the first commit's ids of what is defined."""
    src = os.path.join(main, 'res')
    dst = os.path.join(target, 'app-res')
    shutil.rmtree(dst, ignore_errors=True)
    if os.path.isdir(src):
        shutil.copytree(src, dst)
    # aapt 10 knows no navigation/ folder: the graphs go in as xml/ resources and R.navigation gets their ids
    for nav in glob.glob(os.path.join(dst, 'navigation*')):
        xd = os.path.join(dst, 'xml' + os.path.basename(nav)[len('navigation'):])
        os.makedirs(xd, exist_ok=True)
        for p in glob.glob(os.path.join(nav, '*.xml')):
            NAV_GRAPHS.add(os.path.basename(p)[:-4])
            shutil.move(p, os.path.join(xd, os.path.basename(p)))
        shutil.rmtree(nav)
    os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
    defined, public = app_defined(src)
    own_ids = {k for k in defined if k[0] == 'id'}  # aapt takes a public id only where the app's res makes it
    value_ids = set()  # ids that a values file makes; one that only a layout's @+id makes gets an item line here
    for p in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for m in re.finditer(r'<item\s+[^>]*>', open(p, encoding='utf-8').read()):
            if 'type="id"' in m.group(0):
                value_ids.update(re.findall(r'name="([^"]+)"', m.group(0)))
    for _, d in aars:
        rt = os.path.join(d, 'R.txt')
        if os.path.exists(rt):
            defined.update(k for k in read_rtxt(rt) if k[0] != 'styleable')
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- written by android_res.py from the first commit\'s R pieces -->', '<resources>']
    used = set()  # numbers the app's own values already declare public stay theirs
    for p in glob.glob(os.path.join(src, 'values*', '*.xml')):
        used.update(int(x, 16) for x in re.findall(r'<public\s[^>]*id="0x([0-9a-fA-F]+)"', open(p, encoding='utf-8').read()))
    for (t, n), i in sorted(given_pins().items()):
        if (t, n) in defined and (t, n) not in public and i not in used and (t != 'id' or (t, n) in own_ids):
            used.add(i)
            if t == 'id' and n not in value_ids:
                lines.append(f'  <item type="id" name="{n}"/>')
            lines.append(f'  <public type="{t}" name="{n}" id="0x{i:08x}"/>')
    lines.append('</resources>')
    open(os.path.join(dst, 'values', 'zz_given_public.xml'), 'w').write('\n'.join(lines) + '\n')
    return dst


NAV_GRAPHS = set()
R_REF = re.compile(r'(?<![\w.])R\.(\w+)\.(\w+)')


def app_r_packages():
    """{package: set of (type, name)} for the app's R packages other than the manifest's."""
    need = {}
    java = os.path.join(main, 'java')
    for d, _, files in os.walk(java):
        for fn in files:
            if not fn.endswith(('.kt', '.java')) or fn.startswith('R$') or fn == 'R.java':
                continue
            s = open(os.path.join(d, fn), encoding='utf-8', errors='replace').read()
            m = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
            own = m.group(1) if m else ''
            aliases = {}
            for im in re.finditer(r'^\s*import\s+([\w.]+)\.R(?:\s+as\s+(\w+))?\s*;?\s*$', s, re.M):
                aliases[im.group(2) or 'R'] = im.group(1)
            if 'R' not in aliases:
                aliases['R'] = own
            for alias, pkg in aliases.items():
                refs = set(re.findall(r'(?<![\w.])' + alias + r'\.(\w+)\.(\w+)', s))
                if refs:
                    need.setdefault(pkg, set()).update(refs)
            for fq in re.finditer(r'\b((?:[a-z]\w*\.)+)R\.(\w+)\.(\w+)', s):
                need.setdefault(fq.group(1)[:-1], set()).add((fq.group(2), fq.group(3)))
    return need


def main_():
    os.makedirs(classes, exist_ok=True)
    aars = unpack_aars()
    if sys.argv[2] == '--classes-only':
        return
    global root, android_all, framework, main, manifest, app_pkg
    root, android_all, framework = sys.argv[2:5]
    main = os.path.join(root, 'src', 'main')
    manifest = os.path.join(main, 'AndroidManifest.xml')
    app_pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    macros = {}
    for _, d in aars:
        for p in glob.glob(os.path.join(d, 'res', 'values*', '*.xml')):
            for m in MACRO.finditer(open(p, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
    res_dirs = []
    for name, d in aars:
        if not os.path.isdir(os.path.join(d, 'res')):
            continue
        q = os.path.join(target, 'aar-res', name)
        if not os.path.exists(os.path.join(q, '.done')):
            shutil.rmtree(q, ignore_errors=True)
            os.makedirs(os.path.join(q, 'res'), exist_ok=True)
            rewrite_res(os.path.join(d, 'res'), os.path.join(q, 'res'), macros)
            open(os.path.join(q, '.done'), 'w').close()
        res_dirs.append(os.path.join(q, 'res'))
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    sym = os.path.join(target, 'symbols')
    os.makedirs(sym, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
           '-J', gen, '-F', os.path.join(target, 'resources.apk'), '--output-text-symbols', sym]
    cmd += ['-S', app_res_with_pins(aars)]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(main, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    final = read_rtxt(os.path.join(sym, 'R.txt'))
    for n in NAV_GRAPHS:
        if ('xml', n) in final:
            final[('navigation', n)] = final[('xml', n)]
    fw = framework_attr_ids()
    done = {app_pkg}
    for name, d in aars:
        rt, mf = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(rt) or not os.path.exists(mf):
            continue
        pkg = re.search(r'package="([^"]+)"', open(mf, encoding='utf-8').read()).group(1)
        if pkg in done:
            continue
        done.add(pkg)
        write_r(pkg, library_entries(read_rtxt(rt), final, fw), name)
    given = set()
    for p in glob.glob(os.path.join(main, 'java', '**', 'R.java'), recursive=True):
        given.add(os.path.relpath(os.path.dirname(p), os.path.join(main, 'java')).replace(os.sep, '.'))
    for pkg, refs in sorted(app_r_packages().items()):
        if pkg in done or not pkg or pkg == 'android':  # android.R is the framework's
            continue
        entries = {}
        for t, n in refs:
            if (t, n) in final:
                entries[(t, n)] = final[(t, n)]
            if t == 'styleable':
                for (ft, fn), v in final.items():
                    if ft == 'styleable' and fn.startswith(n + '_'):
                        entries[(ft, fn)] = v
        write_r(pkg, entries, 'app R package')
        done.add(pkg)
    for pkg in sorted(given - done):  # the first commit's R pieces stand for these: the generated R replaces them
        write_r(pkg, {}, 'app R package')


main_()
