#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here.

1. Unpacks the AARs that `mvn` copied to target/aars: their classes (classes.jar, libs/*.jar) go into
   target/classes so that kotlinc, javac and surefire see them; their res/ is copied, rewritten where
   Debian's aapt v1 can't read it.
2. Compiles src/main/res with the AARs' resources against framework-res.apk into target/resources.ap_,
   every resource that src/main/res defines pinned to the id that the given R classes hold for it.
   aapt v1 wants attr as type 0x01 while the given ids put anim there and attr at 0x04: both are pinned
   at each other's type and build/swap_types.py swaps them back in the compiled package and R classes.
3. Writes the AARs' R classes (never the project's own, which are given) and Robolectric's test config.
"""
import os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
ASSETS = os.path.join(ROOT, 'src/main/assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
GIVEN_R = ['io/meltelor/R.java', 'io/meltelor/create/R.java', 'io/meltelor/core/R.java', 'io/meltelor/media/R.java',
           'io/meltelor/image/R.java', 'io/meltelor/ads/R.java', 'io/meltelor/analytics/R.java',
           'jp/co/cyberagent/android/gpuimage/R.java']
# R classes that some modules give under another name for their id class
ATTR, ANIM = 1, 4  # type ids as aapt v1 needs them; swapped back after compiling


def unpack_aars():
    """Returns [(package, res dir)] of the unpacked AARs."""
    out, classes = [], os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(os.listdir(os.path.join(T, 'aars'))):
        d = os.path.join(T, 'aar', aar[:-4])
        if not os.path.isdir(d):
            with zipfile.ZipFile(os.path.join(T, 'aars', aar)) as z:
                z.extractall(d)
            jars = [os.path.join(d, 'classes.jar')] + [os.path.join(d, 'libs', j) for j in
                                                       os.listdir(os.path.join(d, 'libs')) if j.endswith('.jar')] \
                if os.path.isdir(os.path.join(d, 'libs')) else [os.path.join(d, 'classes.jar')]
            for j in jars:
                if os.path.exists(j):
                    with zipfile.ZipFile(j) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
            if os.path.isdir(os.path.join(d, 'res')):
                sanitize_res(os.path.join(d, 'res'), os.path.join(d, 'res-aapt'))
        package = ET.parse(os.path.join(d, 'AndroidManifest.xml')).getroot().get('package')
        if os.path.isdir(os.path.join(d, 'res-aapt')):
            out.append((package, os.path.join(d, 'res-aapt')))
    return out


def sanitize_res(src, dst):
    """Copies an AAR's res/, rewriting what aapt v1 (Android 10) refuses."""
    for folder in os.listdir(src):
        m = re.search(r'-v(\d+)(-|$)', folder)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, t = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(s, t)
                continue
            x = open(s, encoding='utf-8').read()
            if folder.startswith('values'):
                x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
                x = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', x)
                x = re.sub(r'<macro [^>]*>.*?</macro>', '', x, flags=re.S)
                x = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                           r'<item type="dimen" format="fraction" name="\1">\2</item>', x)
                x = re.sub(r'<attr name="android:lStar"\s*/>', '', x)
                x = re.sub(r'<attr ([^>]*?)\s*format="[^"]*"([^>]*name="android:)', r'<attr \1\2', x)
                x = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', x)
            else:
                x = re.sub(r'\s+android:lStar="[^"]*"', '', x)
                x = x.replace('"@id/', '"@+id/')
            open(t, 'w', encoding='utf-8').write(x)


def given_ids():
    """(type, name) -> id from the given R classes."""
    ids = {}
    for rel in GIVEN_R:
        path = os.path.join(ROOT, 'src/main/java', rel)
        if not os.path.exists(path):
            continue
        cls = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'class (\w+)\s*\{', line)
            if m:
                cls = m.group(1)
                continue
            m = re.search(r'static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if m and cls not in (None, 'styleable', 'R'):
                ids[(cls, m.group(1))] = int(m.group(2), 0)
    return ids


def defined_resources():
    """(type, name) of every resource that src/main/res defines, and the ids it creates with @+id."""
    found, new_ids = set(), set()
    if not os.path.isdir(RES):
        return found, new_ids
    for folder in os.listdir(RES):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(RES, folder)):
            path = os.path.join(RES, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    new_ids.update(re.findall(r'"@\+id/(\w+)"', open(path, encoding='utf-8').read()))
                continue
            if name == 'public.xml':
                continue
            for el in ET.parse(path).getroot():
                tag = el.tag if el.tag != 'item' else el.get('type')
                tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(tag, tag)
                if el.tag == 'declare-styleable':
                    for a in el.findall('attr'):
                        if ':' not in a.get('name') and (a.get('format') or len(a)):
                            found.add(('attr', a.get('name')))
                elif tag and el.get('name'):
                    found.add((tag, el.get('name')))
    return found, new_ids


def write_pins(gen_res):
    ids = given_ids()
    found, new_ids = defined_resources()
    os.makedirs(os.path.join(gen_res, 'values'), exist_ok=True)
    pins, extra_ids, taken = [], [], {}
    for name in sorted(new_ids - {n for k, n in found if k == 'id'}):
        extra_ids.append(f'  <item type="id" name="{name}"/>')
        found.add(('id', name))
    for kind, name in sorted(found):
        rid = ids.get((kind, name.replace('.', '_')))
        if rid is None:
            continue
        t = (rid >> 16) & 0xff
        rid = (rid & 0xff00ffff) | ({ATTR: ANIM, ANIM: ATTR}.get(t, t) << 16) if t in (1, 4) else rid
        if rid in taken:
            sys.exit(f'{kind}/{name} and {taken[rid]} share id {rid:#x}')
        taken[rid] = f'{kind}/{name}'
        pins.append(f'  <public type="{kind}" name="{name}" id="{rid:#010x}"/>')
    with open(os.path.join(gen_res, 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(extra_ids + pins) + '\n</resources>\n')
    return any(k == 'anim' for k, _ in found)


def main():
    aars = unpack_aars()
    gen_res, r_out, r_tmp = os.path.join(T, 'res-pins'), os.path.join(T, 'generated-sources/r'), os.path.join(T, 'r-aapt')
    for d in (gen_res, r_out, r_tmp):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    has_anim = write_pins(gen_res)
    if not has_anim:  # keep the anim type in slot 0x04 so that the swap puts it back at 0x01
        pub = open(os.path.join(gen_res, 'values', 'public.xml')).read()
        first = next(n[:-4] for p, r in aars if os.path.isdir(os.path.join(r, 'anim'))
                     for n in sorted(os.listdir(os.path.join(r, 'anim'))))
        open(os.path.join(gen_res, 'values', 'public.xml'), 'w').write(
            pub.replace('</resources>', f'  <public type="anim" name="{first}" id="0x7f040000"/>\n</resources>'))
    packages = sorted({p for p, _ in aars} - {'io.meltelor'})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST,
           '-I', FRAMEWORK, '-J', r_tmp, '-F', os.path.join(T, 'resources.ap_'), '--extra-packages', ':'.join(packages),
           '-S', gen_res]
    if os.path.isdir(RES):
        cmd += ['-S', RES]
    for _, r in aars:
        cmd += ['-S', r]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    subprocess.run(cmd, check=True, stdout=subprocess.DEVNULL)
    for given in ['io/meltelor'] + [os.path.dirname(r) for r in GIVEN_R]:  # the project's R classes are given
        shutil.rmtree(os.path.join(r_tmp, given), ignore_errors=True)
    shutil.copytree(r_tmp, r_out, dirs_exist_ok=True)
    for dirpath, _, files in os.walk(r_out):  # android:lStar (API 31) was dropped: let it read app:lStar's slot
        for name in files:
            path = os.path.join(dirpath, name)
            r = open(path, encoding='utf-8').read()
            if 'ColorStateListItem_lStar' in r and 'ColorStateListItem_android_lStar' not in r:
                r = re.sub(r'(\n(\s*)public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)',
                           r'\1\n\2public static final int ColorStateListItem_android_lStar = \3;', r)
                open(path, 'w', encoding='utf-8').write(r)
    subprocess.run([sys.executable, os.path.join(ROOT, 'build/swap_types.py'), os.path.join(T, 'resources.ap_'),
                    str(ATTR), str(ANIM), r_out], check=True)
    cfg = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={os.path.join(T, "resources.ap_")}\n'
                f'android_custom_package=io.meltelor\n')


if __name__ == '__main__':
    main()
