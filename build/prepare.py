#!/usr/bin/env python3
"""Android build steps that plain Maven lacks, run in generate-sources.

1. Unpacks each AAR that Maven resolved (target/aars-*.txt): its classes go to target/classes
   (test-only AARs to target/test-classes), its res folder is fixed for aapt 1.
2. Runs aapt 1 over the app's res and the AARs' res: target/resources.ap_ and the R classes of the
   app package and of com.jallenia.base/tools/ad (same ids); each AAR package gets an R with its own
   symbols and the app's final ids. All R classes are compiled here, once per resource change.
3. Generates the data-binding classes of com.obsadex.play.databinding from the app's layouts,
   with androidx.databinding's DataBindingComponent and DataBinderMapperImpl.
4. Writes Robolectric's test_config.properties.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree as ET

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(BASE, "target")
RES = os.path.join(BASE, "src/main/res")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
ASSETS = os.path.join(BASE, "src/main/assets")
APP_PKG = "com.szfrapmo.muenjoyfreer"
EXTRA_PKGS = ["com.jallenia.base", "com.jallenia.tools", "com.jallenia.ad"]
BINDING_PKG = "com.obsadex.play.databinding"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"
GEN = os.path.join(T, "generated-sources/android")


def read_list(name):
    path = os.path.join(T, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(T, "aars", name)
    if not os.path.exists(os.path.join(out, ".done")):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_res(os.path.join(out, "res"), os.path.join(out, "res-ids"))
        open(os.path.join(out, ".done"), "w").close()
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    stamp = os.path.join(classes_dir, ".aar-" + name)
    for jar in [] if os.path.exists(stamp) else jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.endswith("/") and not entry.startswith("META-INF/versions/") \
                            and entry != "module-info.class":
                        z.extract(entry, classes_dir)
    open(stamp, "w").close()
    return out


def fix_res(res, ids_dir):
    """aapt 1 rejects <id name=x/> in values, format= on redeclared android: attrs inside a
    declare-styleable, and a forward @id/x: rewrite the first two, declare every id for the last."""
    if not os.path.isdir(res):
        return
    ids = set()
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', text))
            if os.path.basename(root).startswith("values"):
                new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)
    write_ids(ids_dir, ids)


def write_ids(ids_dir, ids):
    os.makedirs(os.path.join(ids_dir, "values"), exist_ok=True)
    with open(os.path.join(ids_dir, "values", "ids.xml"), "w") as out:
        out.write("<resources>\n")
        for i in sorted(ids):
            out.write('  <item type="id" name="%s"/>\n' % i)
        out.write("</resources>\n")


def prepare_app_res():
    """Copies the app's res, giving each layout root the tag DataBindingUtil.bind looks for."""
    out = os.path.join(T, "res-app")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(RES, out)
    ids = set()
    for root, _, files in os.walk(out):
        for f in files:
            path = os.path.join(root, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', text))
            if os.path.basename(root).startswith("layout"):
                tag = 'android:tag="layout/%s_0"' % f[:-4]
                m = re.search(r'<(?![?!])([\w.]+)', text)
                if m and m.group(1) not in ("merge",) and "android:tag=" not in text[m.start():text.find(">", m.start())]:
                    text = text[:m.end()] + " " + tag + text[m.end():]
                    open(path, "w", encoding="utf-8").write(text)
    write_ids(os.path.join(T, "res-app-ids"), ids)
    return out


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


def parse_rtxt(path):
    rows = []
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows.append(parts)
    return rows


def write_r(pkg, rows, app_ids, out_dir):
    by_type = {}
    for jtype, rtype, name, _ in rows:
        value = app_ids.get((rtype, name, jtype))
        if value is not None:
            by_type.setdefault(rtype, {})[name] = (jtype, value)
    lines = ["package %s;" % pkg, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name, (jtype, value) in sorted(by_type[rtype].items()):
            lines.append("    public static final %s %s = %s;" % (jtype, name, value.replace("{ ", "{").strip()))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, pkg.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")
    return path


def resources(aar_dirs):
    app_res = prepare_app_res()
    rdir = os.path.join(T, "r-src")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", app_res, "-S", os.path.join(T, "res-app-ids")]
    for d in aar_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res"), "-S", os.path.join(d, "res-ids")]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-I", FRAMEWORK, "-J", rdir, "--extra-packages", ":".join(EXTRA_PKGS),
            "--output-text-symbols", T, "-F", os.path.join(T, "resources.ap_")]
    run(cmd)
    app_rows = parse_rtxt(os.path.join(T, "R.txt"))
    app_ids = {(r, n, j): v.strip() for j, r, n, v in app_rows}
    packages = {APP_PKG, *EXTRA_PKGS}
    merged = {}
    for d in aar_dirs:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not (os.path.exists(rtxt) and os.path.exists(man)):
            continue
        pkg = ET.parse(man).getroot().get("package")
        if pkg and pkg not in packages:
            merged.setdefault(pkg, []).extend(parse_rtxt(rtxt))
    for pkg, rows in merged.items():
        write_r(pkg, rows, app_ids, rdir)
    sources = [os.path.join(r, f) for r, _, fs in os.walk(rdir) for f in fs if f.endswith(".java")]
    digest = hashlib.sha1(b"".join(open(s, "rb").read() for s in sorted(sources))).hexdigest()
    classes = os.path.join(T, "classes")
    stamp = os.path.join(T, "r-classes.sha1")
    if not (os.path.exists(stamp) and open(stamp).read() == digest
            and os.path.exists(os.path.join(classes, APP_PKG.replace(".", "/"), "R.class"))):
        with open(os.path.join(T, "r-sources.txt"), "w") as f:
            f.write("\n".join(sources))
        run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", classes, "@" + os.path.join(T, "r-sources.txt")])
        open(stamp, "w").write(digest)


# ---------- data binding ----------

VIEW_PKGS = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
             "TextureView": "android.view", "WebView": "android.webkit"}


def camel(name):
    parts = name.split("_")
    return parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:])


def binding_name(layout):
    return "".join(p[:1].upper() + p[1:] for p in layout.split("_")) + "Binding"


def view_class(tag):
    if "." in tag:
        return tag
    return VIEW_PKGS.get(tag, "android.widget") + "." + tag


def collect_fields(layout_files):
    fields = {}
    for path in layout_files:
        root = ET.parse(path).getroot()
        if root.tag == "layout":
            root = next((c for c in root if c.tag != "data"), root)
        for el in root.iter():
            vid = el.get(ANDROID_NS + "id")
            if not vid or not re.match(r"@\+?id/", vid):
                continue
            rid = vid.split("/", 1)[1]
            name = camel(rid)
            if name in fields:
                continue
            if el.tag == "include":
                inc = el.get("layout", "").split("/")[-1]
                fields[name] = ("include", rid, inc)
            elif el.tag in ("fragment", "requestFocus"):
                fields[name] = ("view", rid, "android.view.View")
            else:
                fields[name] = ("view", rid, view_class(el.tag))
    return fields


def bindings():
    out = os.path.join(GEN, BINDING_PKG.replace(".", "/"))
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(out)
    layouts = {}
    for d in sorted(os.listdir(RES)) if os.path.isdir(RES) else []:
        if d.startswith("layout"):
            for f in sorted(os.listdir(os.path.join(RES, d))):
                if f.endswith(".xml"):
                    layouts.setdefault(f[:-4], []).append(os.path.join(RES, d, f))
    for layout, files in layouts.items():
        cls = binding_name(layout)
        fields = collect_fields(files)
        decl, init = [], []
        for name, (kind, rid, what) in fields.items():
            if kind == "include":
                inc = binding_name(what)
                decl.append("    public final %s %s;" % (inc, name))
                init.append("        View %sView = root.findViewById(R.id.%s);" % (name, rid))
                init.append("        this.%s = %sView == null ? null : new %s(component, %sView);" % (name, name, inc, name))
                init.append("        if (this.%s != null) setContainedBinding(this.%s);" % (name, name))
            else:
                decl.append("    public final %s %s;" % (what, name))
                init.append("        this.%s = root.findViewById(R.id.%s);" % (name, rid))
        src = """package %(pkg)s;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import %(app)s.R;

/** Generated by build/prepare.py from layout/%(layout)s.xml. */
public class %(cls)s extends ViewDataBinding {
%(decl)s

    public %(cls)s(Object component, View root) {
        super(component, root, 0);
%(init)s
        setRootTag(root);
        invalidateAll();
    }

    public static %(cls)s inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.%(layout)s, null, false);
    }

    public static %(cls)s inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.%(layout)s, parent, attach);
    }

    public static %(cls)s bind(View view) {
        return new %(cls)s(null, view);
    }

    @Override public boolean setVariable(int id, Object value) { return false; }
    @Override protected boolean onFieldChange(int id, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
}
""" % dict(pkg=BINDING_PKG, app=APP_PKG, layout=layout, cls=cls, decl="\n".join(decl), init="\n".join(init))
        open(os.path.join(out, cls + ".java"), "w").write(src)
    checks = "\n".join("        if (layoutId == R.layout.%s) return new %s(component, view);" % (l, binding_name(l))
                       for l in layouts)
    tags = "\n".join('        if ("layout/%s_0".equals(tag)) return R.layout.%s;' % (l, l) for l in layouts)
    open(os.path.join(out, "AppDataBinderMapper.java"), "w").write("""package %s;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import %s.R;

/** Generated by build/prepare.py: maps the app's layouts to their binding classes. */
public class AppDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
%s
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
%s
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
""" % (BINDING_PKG, APP_PKG, checks, tags))
    db = os.path.join(GEN, "androidx/databinding")
    os.makedirs(db)
    open(os.path.join(db, "DataBindingComponent.java"), "w").write(
        "package androidx.databinding;\n\n/** Generated by build/prepare.py. */\npublic interface DataBindingComponent {\n}\n")
    open(os.path.join(db, "DataBinderMapperImpl.java"), "w").write(
        "package androidx.databinding;\n\n/** Generated by build/prepare.py. */\n"
        "public class DataBinderMapperImpl extends MergedDataBinderMapper {\n"
        "    DataBinderMapperImpl() {\n        addMapper(new %s.AppDataBinderMapper());\n    }\n}\n" % BINDING_PKG)


def test_config():
    d = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % APP_PKG)


def main():
    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)
    os.makedirs(os.path.join(T, "test-classes"), exist_ok=True)
    dirs = [unpack(a, os.path.join(T, "classes")) for a in main_aars]
    for a in test_aars:
        unpack(a, os.path.join(T, "test-classes"))
    resources(dirs)
    bindings()
    test_config()


if __name__ == "__main__":
    main()
