"""Builds R and the resource APK with Debian's aapt (v1), from src/main/res, the AARs' res and
src/main/assets, and puts the AARs' classes on the class paths. Run by Maven at generate-sources."""
import glob, os, re, subprocess, zipfile

T = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar, classes):
    """Unzips an AAR once and copies its classes (classes.jar, libs/*.jar) into the given folder."""
    out = aar[:-4]
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
        for jar in [out + '/classes.jar'] + glob.glob(out + '/libs/*.jar'):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        fix(out + '/res')
    return out


def fix(res):
    """Rewrites what aapt v1 rejects in AAR resources, or what needs API 31+ resources."""
    for d in glob.glob(res + '/*-v3[1-9]'):
        subprocess.run(['rm', '-rf', d], check=True)
    macros = {}
    for f in glob.glob(res + '/values*/*.xml'):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
            macros[name] = value
    for f in glob.glob(res + '/*/*.xml'):
        s = original = open(f).read()
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        s = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', s)
        s = re.sub(r'(<attr name="android:\w+") format="[^"]*"', r'\1', s)
        s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        s = s.replace('<attr name="android:lStar"/>', '')
        if '/layout' in f:
            s = re.sub(r'"@id/', '"@+id/', s)
        if s != original:
            open(f, 'w').write(s)


def main():
    classes = T + '/classes'
    aars = [unpack(a, classes) for a in sorted(glob.glob(T + '/aar/*.aar'))]
    for a in glob.glob(T + '/aar-test/*.aar'):
        unpack(a, T + '/test-classes')
    packages = []
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
               '-I', FRAMEWORK, '-A', 'src/main/assets', '-S', 'src/main/res',
               '-J', T + '/generated-sources/r', '-F', T + '/resources.ap_']
    for a in aars:
        packages.append(re.search(r'package="([^"]+)"', open(a + '/AndroidManifest.xml').read()).group(1))
        if os.path.isdir(a + '/res'):
            command += ['-S', a + '/res']
    command += ['--extra-packages', ':'.join(sorted(set(packages)))]
    os.makedirs(T + '/generated-sources/r', exist_ok=True)
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode:
        raise SystemExit(result.stderr)
    # androidx.core's ColorStateList inflater reads this field, which needs API 31 resources.
    for r in glob.glob(T + '/generated-sources/r/**/R.java', recursive=True):
        s = open(r).read()
        s2 = re.sub(r'(public static final int ColorStateListItem_lStar = (\d+);)',
                    r'\1 public static final int ColorStateListItem_android_lStar = \2;', s)
        if s2 != s:
            open(r, 'w').write(s2)
    config = T + '/test-classes/com/android/tools'
    os.makedirs(config, exist_ok=True)
    with open(config + '/test_config.properties', 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.belvevio.moussa.music\n'
                % (os.path.abspath('src/main/AndroidManifest.xml'), os.path.abspath(T + '/resources.ap_')))


main()
