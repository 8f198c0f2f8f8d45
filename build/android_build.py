#!/usr/bin/env python3
"""Run by Maven in generate-sources, after the AARs are copied to target/aars.

Puts each AAR's classes on the class path (target/classes; the first copy of a class wins,
androidx before com.android.support), compiles the app's and the libraries' resources with
Debian's aapt into target/resources.ap_ with R for every package, and writes the
test_config.properties that tells Robolectric where the manifest, resources and assets are.
"""
import glob
import os
import re
import shutil
import subprocess
import xml.etree.ElementTree as ET
import zipfile

BASE = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
TARGET = os.path.join(BASE, 'target')
PACKAGE = 'torvitix.animationcallertheme.callercolordialer'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
for prefix, uri in [('android', 'http://schemas.android.com/apk/res/android'),
                    ('tools', 'http://schemas.android.com/tools'),
                    ('xliff', 'urn:oasis:names:tc:xliff:document:1.2')]:
    ET.register_namespace(prefix, uri)


def unpack_classes(jar, classes):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            dest = os.path.join(classes, entry)
            if entry.endswith('/') or os.path.exists(dest):
                continue
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(z.read(entry))


def is_definition(attr):
    return 'format' in attr.attrib or len(attr) > 0


def rewrite_values(src, dest, defined):
    """aapt knows no <id name=x/>, and takes each attribute's format only once."""
    text = open(src, encoding='utf-8').read()
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    root = ET.fromstring(text)
    mine = set()
    for attr in list(root.findall('attr')):
        name = attr.get('name')
        if is_definition(attr) and name in defined:
            root.remove(attr)
        elif is_definition(attr):
            mine.add(name)
    for styleable in root.findall('declare-styleable'):
        for attr in styleable.findall('attr'):
            name = attr.get('name')
            if not is_definition(attr):
                continue
            if name in defined or name in mine and not name.startswith('android:'):
                for child in list(attr):
                    attr.remove(child)
                attr.attrib = {'name': name}
            elif not name.startswith('android:'):
                mine.add(name)
    defined |= mine
    ET.ElementTree(root).write(dest, encoding='utf-8', xml_declaration=True)


def main():
    classes = os.path.join(TARGET, 'classes')
    aars = sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar')),
                  key=lambda p: (not os.path.basename(p).startswith('androidx.'), p))
    res_dirs, packages, defined = [], [], set()
    for aar in aars:
        name = os.path.basename(aar)[:-len('.aar')]
        out = os.path.join(TARGET, 'aar', name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + sorted(glob.glob(os.path.join(out, 'libs', '*.jar'))):
            if os.path.exists(jar):
                unpack_classes(jar, classes)
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if package not in packages and package != PACKAGE:
            packages.append(package)
        res = os.path.join(out, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        fixed = os.path.join(TARGET, 'aar-res', name)
        shutil.rmtree(fixed, ignore_errors=True)
        for folder in sorted(os.listdir(res)):
            os.makedirs(os.path.join(fixed, folder))
            for file in sorted(os.listdir(os.path.join(res, folder))):
                src, dest = os.path.join(res, folder, file), os.path.join(fixed, folder, file)
                if folder.startswith('values') and file.endswith('.xml'):
                    rewrite_values(src, dest, defined)
                else:
                    shutil.copy(src, dest)
        res_dirs.append(fixed)

    generated = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    apk = os.path.join(TARGET, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
               '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    command += ['-A', assets, '-I', FRAMEWORK, '-J', generated, '-F', apk,
                '--extra-packages', ':'.join(packages)]
    subprocess.run(command, check=True)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=%s\n' % (manifest, apk, assets, PACKAGE))


if __name__ == '__main__':
    main()
