/*
 * AarTool: the Android part of a plain-Maven build (no Gradle, no Android SDK).
 *
 * Run by exec-maven-plugin as a JDK single-file program:  java tools/AarTool.java key=value ...
 *
 * mode=prepare (phase generate-sources)
 *   1. unpacks classes.jar (+ libs/*.jar) of every AAR into the class output directories
 *      (compile/runtime AARs -> target/classes, test-only AARs -> target/test-classes), so that
 *      kotlinc, javac and surefire see them (Maven itself never puts an AAR on a class path);
 *   2. extracts each AAR's res/ (dropping -vNN folders above maxApi, expanding <macro>s that
 *      the old Debian aapt2 does not know), compiles it with aapt2, compiles src/main/res,
 *      links everything against the framework (-I) into resources.ap_ + R.txt (+ assets), and
 *      removes, one link retry at a time, references to framework attributes the framework
 *      lacks (e.g. android:lStar on API 29);
 *   3. generates R classes: the app's (aapt2 --java, package=...) and one per library package,
 *      built from each AAR's R.txt with the final ids of the link (framework attributes that
 *      were filtered out keep their platform id from the AAR's R.txt, so fields such as
 *      androidx.core.R.styleable.ColorStateListItem_android_lStar exist), compiles them with
 *      the JDK compiler into target/classes;
 *   4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric
 *      (android_merged_manifest, android_resource_apk, android_custom_package).
 *
 * mode=jarclasses (phase prepare-package): copies target/classes minus everything that came from
 *   AARs (and the library R classes) and minus the stand-ins' packages (stubsDir) into
 *   target/jar-classes, for maven-jar-plugin.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * All state is static: main fills opt and sets out and verbose before either mode runs, so every
 * helper that calls o() or resolves a path against out depends on main having run first.
 */
public class AarTool {
    /**
     * A later argument with the same key replaces an earlier one, and iteration follows the order
     * in which keys first appeared.
     */
    static final Map<String, String> opt = new LinkedHashMap<>();
    static Path out;          // work dir, e.g. target/android
    static boolean verbose;

    /**
     * The default applies only when the key is absent, so an argument "key=" gives an empty
     * string. The one-argument form throws IllegalArgumentException naming the key.
     */
    static String o(String k, String def) { return opt.getOrDefault(k, def); }
    static String o(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing option " + k + "=...");
        return v;
    }
    static final long START = System.currentTimeMillis();
    /**
     * With verbose on, each line carries the milliseconds since the class was loaded, e.g.
     * "[aar-tool] +1520ms linked ...".
     */
    static void log(String s) { System.out.println("[aar-tool] " + (verbose ? "+" + (System.currentTimeMillis() - START) + "ms " : "") + s); }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            // i > 0 drops arguments without '=' and those with an empty key such as "=x".
            if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
        }
        verbose = Boolean.parseBoolean(o("verbose", "false"));
        // outDir is required and made absolute, because later prefix checks (Path.startsWith
        // against each library's resDir) compare it with absolute paths.
        out = Paths.get(o("outDir")).toAbsolutePath();
        Files.createDirectories(out);
        long t0 = System.currentTimeMillis();
        // With no mode given, prepare runs; an unknown mode throws before anything else is done.
        switch (o("mode", "prepare")) {
            case "prepare" -> prepare();
            case "jarclasses" -> jarClasses();
            default -> throw new IllegalArgumentException("unknown mode " + o("mode"));
        }
        log("done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ------------------------------------------------------------------ AAR lists
    static List<Path> readList(String file) throws IOException {
        // The file holds one line of paths joined by the platform path separator. Only entries
        // ending in ".aar" are kept, so jars in the same list are ignored. A missing or blank file
        // gives an empty list, and order is kept.
        Path p = Paths.get(file);
        if (!Files.exists(p)) return List.of();
        String s = Files.readString(p).trim();
        if (s.isEmpty()) return List.of();
        List<Path> r = new ArrayList<>();
        for (String e : s.split(Pattern.quote(File.pathSeparator))) {
            e = e.trim();
            if (!e.isEmpty() && e.endsWith(".aar")) r.add(Paths.get(e));
        }
        return r;
    }

    static String baseName(Path aar) {
        String n = aar.getFileName().toString();
        // This cuts the last four characters. readList admits only names ending in ".aar", so
        // "foo.aar" gives "foo".
        return n.substring(0, n.length() - 4);
    }

    // ------------------------------------------------------------------ prepare
    static void prepare() throws Exception {
        List<Path> main = readList(o("mainAars"));
        // When allAars is not given, it falls back to the same list as mainAars, so testOnly comes
        // out empty.
        List<Path> all = readList(o("allAars", o("mainAars")));
        Set<Path> mainSet = new LinkedHashSet<>(main);
        // testOnly keeps the order of the full list minus every AAR that is also a compile or
        // runtime one.
        List<Path> testOnly = all.stream().filter(p -> !mainSet.contains(p)).collect(Collectors.toList());
        Path classes = Paths.get(o("classesDir")).toAbsolutePath();
        Path testClasses = Paths.get(o("testClassesDir")).toAbsolutePath();
        log(main.size() + " compile/runtime AARs, " + testOnly.size() + " test-only AARs");

        // 1. classes (skipped when the same AARs were already unpacked into these directories)
        String stampText = stampOf(main) + "|" + stampOf(testOnly);
        // The same stamp text is written into both class directories, and both must match before
        // extraction is skipped.
        Path stamp = classes.resolve(STAMP), testStamp = testClasses.resolve(STAMP);
        // The skip needs both stamps equal to the size and mtime of every current AAR, and also
        // aar-classes.txt, which jarclasses mode depends on. Any change in size or mtime makes the
        // text differ and triggers a full unpack.
        if (Files.exists(stamp) && Files.exists(testStamp) && Files.readString(stamp).equals(stampText)
                && Files.exists(out.resolve("aar-classes.txt"))) {
            log("AAR classes already unpacked (same AARs), skipping");
        } else {
            // written collects the relative entry names from the compile AARs plus the stamp. They
            // go to aar-classes.txt so jarClasses can leave them out. Test-only entries are not
            // recorded, since they land in test-classes, which is never jarred.
            Set<String> written = new LinkedHashSet<>();
            extractAll(main, classes, written);
            written.add(STAMP);
            Files.write(out.resolve("aar-classes.txt"), written);
            Set<String> writtenTest = new LinkedHashSet<>();
            extractAll(testOnly, testClasses, writtenTest);
            // The stamps are written only after both extractions succeed, so a run that fails part
            // way unpacks again next time.
            Files.createDirectories(stamp.getParent());
            Files.writeString(stamp, stampText);
            Files.createDirectories(testStamp.getParent());
            Files.writeString(testStamp, stampText);
            log("unpacked " + written.size() + " entries into " + classes + ", " + writtenTest.size() + " into " + testClasses);
        }

        // 2. resources
        String aapt2 = o("aapt2", "aapt2");
        // With maxApi 29, files in folders such as values-v31 are dropped, while values-v28 is
        // kept.
        int maxApi = Integer.parseInt(o("maxApi", "29"));
        Path resRoot = out.resolve("res"), flatRoot = out.resolve("flat"), assets = out.resolve("assets");
        Files.createDirectories(flatRoot);
        // assets is rebuilt on every run from the AARs and the project's assetsDir. The res and
        // flat roots persist, and readLib clears each library's own folder instead.
        deleteTree(assets);
        Files.createDirectories(assets);
        List<Lib> libs = new ArrayList<>();
        {   // extract + filter + aapt2 compile, one task per AAR (order of `libs` = order of the AAR list)
            // The pool has at most four threads. Only the compile/runtime AARs are read here, so
            // test-only AARs never take part in the resource link.
            java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors())));
            try {
                List<java.util.concurrent.Future<Lib>> fs = new ArrayList<>();
                for (Path aar : main) fs.add(pool.submit(() -> {
                    Lib lib = readLib(aar, resRoot, flatRoot, assets, maxApi);
                    if (lib.hasRes) compileLib(aapt2, lib);
                    return lib;
                }));
                // Futures are read in submission order, so libs follows the AAR list. That order
                // sets the order of -R arguments in the link, where aapt2 lets later overlays
                // override earlier ones. A failed task rethrows here and aborts prepare.
                for (java.util.concurrent.Future<Lib> f : fs) libs.add(f.get());
            } finally {
                // shutdown sits in finally, so the worker threads end even when a get throws.
                pool.shutdown();
            }
        }

        Path appFlat = null;
        // The project's resources are compiled only when resDir is given and exists. The old
        // archive is deleted first so the zip is rebuilt from scratch.
        String resDir = o("resDir", "");
        if (!resDir.isEmpty() && Files.isDirectory(Paths.get(resDir))) {
            appFlat = flatRoot.resolve("_app.zip");
            Files.deleteIfExists(appFlat);
            run(List.of(aapt2, "compile", "--dir", Paths.get(resDir).toAbsolutePath().toString(), "-o", appFlat.toString()), true);
        }
        String assetsDir = o("assetsDir", "");
        // Project assets are copied after those of the AARs, so a project file with the same
        // relative path replaces the AAR's copy.
        if (!assetsDir.isEmpty() && Files.isDirectory(Paths.get(assetsDir))) copyTree(Paths.get(assetsDir), assets);

        String pkg = o("package");
        Path manifest = writeManifest(Paths.get(o("manifest")), pkg);
        Path apk = out.resolve("resources.ap_");
        Path rTxt = out.resolve("R.txt");
        Path appRSrc = out.resolve("r-src");
        // r-src is emptied so an R.java left over from an earlier package name is not compiled
        // with the new one.
        deleteTree(appRSrc);
        Files.createDirectories(appRSrc);

        List<String> removed = new ArrayList<>();
        // Each failed link is parsed, the offending references are stripped from the AARs'
        // extracted res, only the touched libraries are recompiled, and the link is tried again.
        // The loop gives up when nothing could be changed or after the sixth attempt.
        for (int attempt = 1; ; attempt++) {
            List<String> cmd = new ArrayList<>(List.of(aapt2, "link", "-o", apk.toString(), "--manifest", manifest.toString(),
                    "--auto-add-overlay", "--java", appRSrc.toString(), "--custom-package", pkg,
                    "--output-text-symbols", rTxt.toString()));
            // framework is required and may list several platform jars separated by the path
            // separator; each one becomes its own -I.
            for (String fw : o("framework").split(Pattern.quote(File.pathSeparator))) { cmd.add("-I"); cmd.add(fw); }
            // -A is passed only when the merged assets folder holds at least one regular file.
            if (hasFiles(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
            for (Lib lib : libs) if (lib.hasRes) { cmd.add("-R"); cmd.add(lib.flat.toString()); }
            // The project's own resources go last, so they override any library resource with the
            // same name.
            if (appFlat != null) { cmd.add("-R"); cmd.add(appFlat.toString()); }
            Result r = run(cmd, false);
            if (r.code == 0) break;
            Set<Lib> touched = fixMissingFrameworkRefs(r.output, libs, removed);
            // An empty touched set means the errors are in the project's own res, or not of the
            // "resource android:type/name not found" form, so another attempt would fail the same
            // way.
            if (touched.isEmpty() || attempt >= 6) {
                System.err.println(r.output);
                throw new IllegalStateException("aapt2 link failed (see above)");
            }
            for (Lib lib : touched) compileLib(aapt2, lib);
        }
        // The file is written even when empty, so a list from an earlier run does not outlive it.
        Files.write(out.resolve("filtered-framework-refs.txt"), removed);
        if (!removed.isEmpty()) log("removed " + removed.size() + " references to framework resources missing from -I (see filtered-framework-refs.txt)");
        log("linked " + apk + " (" + libs.stream().filter(l -> l.hasRes).count() + " libraries with resources)");

        // 3. R classes
        Symbols app = Symbols.parse(Files.readAllLines(rTxt));
        Path libRSrc = out.resolve("r-src-libs");
        // r-src-libs is cleared but not recreated. It exists only if some library R is written,
        // which is why the source scan below checks isDirectory.
        deleteTree(libRSrc);
        Map<String, List<Lib>> byPkg = new TreeMap<>();
        // Libraries without a manifest package, without an R.txt, or sharing the app's package get
        // no class of their own; aapt2 --java already wrote the app's R. AARs that share a package
        // are merged into one R, and the TreeMap keeps the output order stable.
        for (Lib lib : libs) if (lib.pkg != null && !lib.pkg.equals(pkg) && lib.rTxt != null) byPkg.computeIfAbsent(lib.pkg, k -> new ArrayList<>()).add(lib);
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, List<Lib>> e : byPkg.entrySet()) {
            List<String> lines = new ArrayList<>();
            for (Lib l : e.getValue()) lines.addAll(l.rTxt);
            String src = libR(e.getKey(), Symbols.parse(lines), app, missing);
            // libR gives null when the merged R.txt yields no field at all, so no empty R is
            // written.
            if (src == null) continue;
            Path f = libRSrc.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src);
        }
        if (!missing.isEmpty()) Files.write(out.resolve("r-missing-symbols.txt"), missing);
        List<Path> rSources = new ArrayList<>();
        for (Path root : List.of(appRSrc, libRSrc)) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) { s.filter(p -> p.toString().endsWith(".java")).forEach(rSources::add); }
        }
        // The app's R and every library R are compiled together into the main class directory,
        // with --release defaulting to 17.
        compileJava(rSources, classes, o("release", "17"));
        List<String> libRClasses = new ArrayList<>();
        for (String p : byPkg.keySet()) {
            Path dir = classes.resolve(p.replace('.', '/'));
            if (!Files.isDirectory(dir)) continue;
            // The glob also matches names such as RecyclerView.class; the regex then keeps only
            // R.class and R$*.class.
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "R*.class")) {
                for (Path c : ds) if (c.getFileName().toString().matches("R(\\$.*)?\\.class")) libRClasses.add(classes.relativize(c).toString().replace(File.separatorChar, '/'));
            }
        }
        // jarclasses reads this list to keep library R classes out of the jar, just as it does
        // with aar-classes.txt.
        Files.write(out.resolve("lib-r-classes.txt"), libRClasses);
        log("compiled R classes: app package " + pkg + " + " + byPkg.size() + " library packages"
                + (missing.isEmpty() ? "" : " (" + missing.size() + " library symbols absent from the link got id 0, see r-missing-symbols.txt)"));

        // 4. Robolectric build-system API file
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toString());
        p.setProperty("android_resource_apk", apk.toString());
        p.setProperty("android_custom_package", pkg);
        p.setProperty("android_merged_assets", assets.toString());   // not read by Robolectric 4.18.1 (assets come from the apk)
        // Putting the file under test-classes makes it a class-path resource named
        // com/android/tools/test_config.properties during tests.
        Path tc = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(tc.getParent());
        try (Writer w = Files.newBufferedWriter(tc)) { p.store(w, "generated by tools/AarTool.java"); }
        log("wrote " + tc);
    }

    // ------------------------------------------------------------------ classes
    static final String STAMP = "META-INF/aar-tool.stamp";
    /**
     * The cache is shared by all extraction threads. A race between contains and add only repeats
     * a createDirectories call, which succeeds on an existing directory.
     */
    static final Set<Path> madeDirs = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static String stampOf(List<Path> aars) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each AAR contributes "path:size:mtime" on its own line, so reordering the list also
        // changes the stamp.
        for (Path a : aars) sb.append(a).append(':').append(Files.size(a)).append(':').append(Files.getLastModifiedTime(a).toMillis()).append('\n');
        return sb.toString();
    }

    static void mkdirs(Path dir) throws IOException {
        if (!madeDirs.contains(dir)) { Files.createDirectories(dir); madeDirs.add(dir); }
    }
    /** Unpacks classes.jar and libs/*.jar of the AARs into dest, in parallel (one task per AAR). */
    static void extractAll(List<Path> aars, Path dest, Set<String> written) throws Exception {
        // seen is shared by all tasks of one call, and putIfAbsent decides which AAR writes a
        // given entry. The main and test-only calls use separate maps. Because the tasks run in
        // parallel, which AAR wins a duplicate depends on timing, not on list order.
        Map<String, Boolean> seen = new java.util.concurrent.ConcurrentHashMap<>();
        int threads = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors()));
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(threads);
        try {
            List<java.util.concurrent.Future<List<String>>> fs = new ArrayList<>();
            for (Path aar : aars) fs.add(pool.submit(() -> extractClasses(aar, dest, seen)));
            // Results are gathered only after every task, and a failed task rethrows here.
            for (java.util.concurrent.Future<List<String>> f : fs) written.addAll(f.get());
        } finally {
            pool.shutdown();
        }
    }

    static List<String> extractClasses(Path aar, Path dest, Map<String, Boolean> seen) throws IOException {
        String base = baseName(aar);
        List<String> written = new ArrayList<>();
        try (ZipFile zf = new ZipFile(aar.toFile())) {
            // classes.jar and every jar whose name starts with libs/ are unpacked, including jars
            // in deeper folders under libs/.
            List<? extends ZipEntry> jars = zf.stream()
                    .filter(e -> e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
                    .collect(Collectors.toList());
            for (ZipEntry je : jars) {
                // Each inner jar is read as a stream straight out of the AAR, without being
                // written to disk first.
                try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(zf.getInputStream(je), 1 << 16))) {
                    ZipEntry e;
                    while ((e = zin.getNextEntry()) != null) {
                        String n = e.getName();
                        // Any entry ending in module-info.class is skipped, including copies under
                        // META-INF/versions.
                        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
                        byte[] data = zin.readAllBytes();
                        // The lock on the class makes the first-writer check and the write one
                        // step, so appends from parallel tasks never interleave. The leading
                        // newline keeps the last line of the earlier file from joining the first
                        // line of the new one. Only the first writer records the name in written.
                        if (n.startsWith("META-INF/services/")) {   // first AAR writes the file, later ones append to it
                            synchronized (AarTool.class) {
                                Path f = dest.resolve(n);
                                if (seen.putIfAbsent(n, Boolean.TRUE) != null) {
                                    Files.write(f, ("\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                                } else {
                                    mkdirs(f.getParent());
                                    Files.write(f, data);
                                    written.add(n);
                                }
                            }
                            continue;
                        }
                        if (seen.putIfAbsent(n, Boolean.TRUE) != null) {            // another AAR already has this entry
                            if (n.endsWith(".kotlin_module")) {   // two AARs with the same Kotlin module name: keep both
                                // A name such as META-INF/core.kotlin_module, seen again in
                                // "lifecycle-runtime.aar", becomes
                                // META-INF/core_lifecycle_runtime.kotlin_module. The new name is
                                // recorded in written, so jarclasses also leaves it out.
                                n = n.substring(0, n.length() - ".kotlin_module".length()) + "_" + base.replaceAll("[^A-Za-z0-9_]", "_") + ".kotlin_module";
                                log("renamed duplicate Kotlin module file to " + n);
                            } else {
                                continue;                          // duplicate class: first one wins
                            }
                        }
                        Path f = dest.resolve(n);
                        mkdirs(f.getParent());
                        Files.write(f, data);
                        written.add(n);
                    }
                }
            }
        }
        return written;
    }

    // ------------------------------------------------------------------ resources
    static final class Lib {
        /**
         * pkg stays null when the manifest has no package attribute, and rTxt stays null without
         * an R.txt. hasRes turns true once any res file is extracted. flat is the zip that aapt2
         * compile writes for resDir.
         */
        Path aar; String name; String pkg; List<String> rTxt; boolean hasRes; Path resDir; Path flat;
    }

    /**
     * The first package="..." anywhere in the manifest text is taken, not only one on the manifest
     * element.
     */
    static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    /**
     * This matches a vNN qualifier: "values-v31" gives 31, "drawable-night-v29" gives 29, and
     * "layout" gives nothing.
     */
    static final Pattern VQ = Pattern.compile("(?:^|-)v(\\d+)(?:-|$)");
    /**
     * Only a macro whose value holds no '<' is matched; the value is taken as raw text.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static Lib readLib(Path aar, Path resRoot, Path flatRoot, Path assets, int maxApi) throws IOException {
        Lib lib = new Lib();
        lib.aar = aar;
        lib.name = baseName(aar);
        lib.resDir = resRoot.resolve(lib.name);
        lib.flat = flatRoot.resolve(lib.name + ".zip");
        // Each run starts from a fresh copy of the AAR's res, which also undoes the edits that
        // earlier link retries made to these files.
        deleteTree(lib.resDir);
        int dropped = 0;
        try (ZipFile zf = new ZipFile(aar.toFile())) {
            ZipEntry m = zf.getEntry("AndroidManifest.xml");
            if (m != null) {
                Matcher mm = PKG.matcher(new String(zf.getInputStream(m).readAllBytes(), StandardCharsets.UTF_8));
                if (mm.find()) lib.pkg = mm.group(1);
            }
            ZipEntry r = zf.getEntry("R.txt");
            if (r != null) lib.rTxt = new String(zf.getInputStream(r).readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList());
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Assets from all compile AARs go into one shared folder. Since readLib runs in
                // parallel, the last copy to finish wins when two AARs hold the same path.
                if (n.startsWith("assets/")) {
                    Path f = assets.resolve(n.substring("assets/".length()));
                    Files.createDirectories(f.getParent());
                    try (InputStream in = zf.getInputStream(e)) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
                    continue;
                }
                if (!n.startsWith("res/")) continue;
                String[] parts = n.split("/");
                if (parts.length != 3) continue;
                Matcher vm = VQ.matcher(parts[1]);
                if (vm.find() && Integer.parseInt(vm.group(1)) > maxApi) { dropped++; continue; }
                Path f = lib.resDir.resolve(parts[1]).resolve(parts[2]);
                Files.createDirectories(f.getParent());
                try (InputStream in = zf.getInputStream(e)) { Files.copy(in, f); }
                lib.hasRes = true;
            }
        }
        // Macros are expanded only when there are resources, before aapt2 compile ever sees them.
        if (lib.hasRes) expandMacros(lib);
        if (verbose || dropped > 0) log(lib.name + ": package " + lib.pkg + (dropped > 0 ? ", dropped " + dropped + " files in -vNN folders above API " + maxApi : ""));
        return lib;
    }

    /** aapt2 from Android 10 does not know <macro> (material >= 1.5 uses them): inline them. */
    static void expandMacros(Lib lib) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(lib.resDir)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path x : xmls) {
            // Definitions are collected only from values* folders. One map serves all files, so a
            // name defined twice keeps the value from the last file walked.
            if (!x.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(x));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        if (macros.isEmpty()) return;
        for (Path x : xmls) {
            String s = Files.readString(x), o = s;
            // Definitions are removed from every XML file, whether or not it was a values file.
            s = MACRO.matcher(s).replaceAll("");
            // Up to five passes resolve chains: @macro/a whose value is @macro/b takes two passes.
            // An unknown name is left as written, so its text keeps the loop running to the limit.
            // quoteReplacement keeps $ and \ in values literal.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                s = MACRO_REF.matcher(s).replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group())));
            }
            // Unchanged files are not rewritten.
            if (!s.equals(o)) Files.writeString(x, s);
        }
        log(lib.name + ": inlined " + macros.size() + " <macro> resources");
    }

    static void compileLib(String aapt2, Lib lib) throws Exception {
        // The old archive is removed so the recompiled zip holds only the current files of resDir.
        Files.deleteIfExists(lib.flat);
        run(List.of(aapt2, "compile", "--dir", lib.resDir.toString(), "-o", lib.flat.toString()), true);
    }

    /**
     * The pattern runs on the trimmed line. For "/w/res/x/values/values.xml:42: error: resource
     * android:attr/lStar not found." it yields the path, "42", "attr" and "lStar".
     */
    static final Pattern LINK_ERR = Pattern.compile("^(.+?):(\\d+): error: resource android:(\\w+)/([\\w.]+) not found");

    /** Removes references to android:attr/X (and single-line elements using other missing android: resources). */
    static Set<Lib> fixMissingFrameworkRefs(String output, List<Lib> libs, List<String> removed) throws IOException {
        Set<Lib> touched = new LinkedHashSet<>();
        Map<Path, List<String[]>> perFile = new LinkedHashMap<>();
        for (String line : output.split("\n")) {
            Matcher m = LINK_ERR.matcher(line.trim());
            if (!m.find()) continue;
            // The path is made absolute so the startsWith check against each library's resDir,
            // which is built from the absolute out, can match.
            Path f = Paths.get(m.group(1)).toAbsolutePath();
            perFile.computeIfAbsent(f, k -> new ArrayList<>()).add(new String[]{m.group(2), m.group(3), m.group(4)});
        }
        for (Map.Entry<Path, List<String[]>> e : perFile.entrySet()) {
            Path f = e.getKey();
            // Only files inside an AAR's extracted res are edited.
            Lib owner = libs.stream().filter(l -> f.startsWith(l.resDir)).findFirst().orElse(null);
            if (owner == null || !Files.exists(f)) continue;   // an error in the project's own res: do not touch
            String s = Files.readString(f), o = s;
            // The -1 limit keeps trailing empty strings, so joining restores the text exactly,
            // including a final newline.
            List<String> lines = new ArrayList<>(Arrays.asList(s.split("\n", -1)));
            for (String[] err : e.getValue()) {
                String type = err[1], name = err[2];
                // For a missing attribute, every mention in the whole file goes: attr declarations
                // with or without a body, style items of that name, and android:X="..." attributes
                // on any element. For example, <item name="android:lStar">0.5</item> and
                // android:lStar="?attr/x" both disappear. Pattern.quote keeps the name's dots
                // literal.
                if (type.equals("attr")) {
                    String q = Pattern.quote("android:" + name);
                    s = String.join("\n", lines);
                    s = s.replaceAll("\\s*<attr\\s+name=\"" + q + "\"[^>]*/>", "");
                    s = s.replaceAll("(?s)\\s*<attr\\s+name=\"" + q + "\"[^>]*>.*?</attr>", "");
                    s = s.replaceAll("(?s)\\s*<item\\s+name=\"" + q + "\"[^>]*>.*?</item>", "");
                    s = s.replaceAll("\\s+" + q + "\\s*=\\s*\"[^\"]*\"", "");
                    // The edited text is split again so later errors for the same file work on the
                    // current lines.
                    lines = new ArrayList<>(Arrays.asList(s.split("\n", -1)));
                    removed.add(owner.name + ": " + f.getFileName() + ": android:attr/" + name);
                } else {
                    int ln = Integer.parseInt(err[0]) - 1;
                    if (ln >= 0 && ln < lines.size()) {
                        String l = lines.get(ln).trim();
                        if (l.startsWith("<") && (l.endsWith("/>") || l.matches(".*</[\\w-]+>$"))) {
                            removed.add(owner.name + ": " + f.getFileName() + ":" + (ln + 1) + ": dropped " + l);
                            lines.set(ln, "");
                        }
                    }
                }
            }
            s = String.join("\n", lines);
            // A library counts as touched only if its file really changed; the caller then
            // recompiles it.
            if (!s.equals(o)) { Files.writeString(f, s); touched.add(owner); }
        }
        return touched;
    }

    static Path writeManifest(Path src, String pkg) throws IOException {
        // Without a source manifest, a minimal one with just an empty application element is used.
        String s = Files.exists(src) ? Files.readString(src)
                : "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\">\n  <application/>\n</manifest>\n";
        Matcher m = Pattern.compile("<manifest\\b[^>]*>").matcher(s);
        if (!m.find()) throw new IllegalStateException("no <manifest> element in " + src);
        String tag = m.group();
        String newTag = tag;
        // The package attribute is added to the manifest element only when the tag has none.
        if (!tag.contains("package=")) newTag = newTag.replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\"");
        String body = s.substring(m.end());
        // uses-sdk is inserted right after the manifest start tag, with minSdk defaulting to 21
        // and targetSdk to 35, but only when the whole file has no uses-sdk element.
        if (!s.contains("<uses-sdk")) body = "\n    <uses-sdk android:minSdkVersion=\"" + o("minSdk", "21") + "\" android:targetSdkVersion=\"" + o("targetSdk", "35") + "\"/>" + body;
        s = s.substring(0, m.start()) + newTag + body;
        // The result goes to out/AndroidManifest.xml, and the source file is left unchanged.
        Path f = out.resolve("AndroidManifest.xml");
        Files.writeString(f, s);
        return f;
    }

    // ------------------------------------------------------------------ R classes
    static final class Symbols {
        // type -> name -> value (for non-styleable)
        final Map<String, LinkedHashMap<String, String>> values = new TreeMap<>();
        // styleable -> ordered children (child field name suffix -> index, literal id from array)
        final Map<String, List<String>> styleableChildren = new TreeMap<>();
        /**
         * This holds the literal ids of each int[] styleable line, in array order, e.g. {
         * 0x0101a5, 0x7f0300 } gives ["0x0101a5", "0x7f0300"].
         */
        final Map<String, List<String>> styleableArray = new HashMap<>();
        /**
         * This maps a full child field name such as ColorStateListItem_android_alpha to its index
         * in that array.
         */
        final Map<String, Integer> childIndex = new HashMap<>();

        static Symbols parse(List<String> lines) {
            Symbols s = new Symbols();
            String current = null;
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty()) continue;
                // The split keeps at most four parts, so an array's braces and commas stay
                // together in p[3]; lines with fewer parts are skipped.
                String[] p = line.split("\\s+", 4);
                if (p.length < 4) continue;
                if (p[0].equals("int[]") && p[1].equals("styleable")) {
                    current = p[2];
                    // "{ }" gives an empty list rather than one empty string.
                    String arr = p[3].replace("{", "").replace("}", "").trim();
                    List<String> ids = arr.isEmpty() ? List.of() : Arrays.stream(arr.split(",")).map(String::trim).collect(Collectors.toList());
                    s.styleableArray.put(current, ids);
                    s.styleableChildren.computeIfAbsent(current, k -> new ArrayList<>());
                } else if (p[0].equals("int") && p[1].equals("styleable")) {
                    String field = p[2];
                    // Child lines attach to the most recent int[] line and only when their name
                    // starts with its name plus "_"; anything else is ignored.
                    if (current != null && field.startsWith(current + "_")) {
                        String child = field.substring(current.length() + 1);
                        List<String> ch = s.styleableChildren.get(current);
                        if (!ch.contains(child)) ch.add(child);
                        s.childIndex.put(field, Integer.parseInt(p[3].trim()));
                    }
                } else if (p[0].equals("int")) {
                    // When R.txt files of several AARs are merged, putIfAbsent keeps the first
                    // value of a repeated name.
                    s.values.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).putIfAbsent(p[2], p[3].trim());
                }
            }
            return s;
        }
    }

    /**
     * A long holds any 32-bit id without a sign problem: "0x7f030028" gives 2130903080, and plain
     * decimal also parses.
     */
    static long parseId(String v) {
        v = v.trim();
        return v.startsWith("0x") || v.startsWith("0X") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
    }

    /** One library R class: the library's own symbol names, with the ids of the final link. */
    static String libR(String pkg, Symbols lib, Symbols app, List<String> missing) {
        StringBuilder sb = new StringBuilder();
        sb.append("/* generated by tools/AarTool.java from the AAR's R.txt and the final aapt2 link */\npackage ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        int count = 0;
        for (Map.Entry<String, LinkedHashMap<String, String>> t : lib.values.entrySet()) {
            String type = t.getKey();
            if (type.equals("styleable")) continue;
            sb.append("  public static final class ").append(type).append(" {\n    private ").append(type).append("() {}\n");
            // A type that the link never produced makes every name of that type count as missing.
            Map<String, String> appType = app.values.getOrDefault(type, new LinkedHashMap<>());
            for (String name : t.getValue().keySet()) {
                String v = appType.get(name);
                if (v == null) { missing.add(pkg + ".R." + type + "." + name); v = "0"; }
                sb.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
                count++;
            }
            sb.append("  }\n");
        }
        if (!lib.styleableChildren.isEmpty()) {
            sb.append("  public static final class styleable {\n    private styleable() {}\n");
            Map<String, String> appAttrs = app.values.getOrDefault("attr", new LinkedHashMap<>());
            for (Map.Entry<String, List<String>> st : lib.styleableChildren.entrySet()) {
                String name = st.getKey();
                List<String> litArr = lib.styleableArray.getOrDefault(name, List.of());
                List<long[]> ids = new ArrayList<>();   // {id, childPos}
                List<String> children = st.getValue();
                for (int i = 0; i < children.size(); i++) {
                    String child = children.get(i);
                    Integer idx = lib.childIndex.get(name + "_" + child);
                    long id;
                    // android_ children keep the platform id from the library's own array, found
                    // by the child's index; a lost index gives 0. Every other child takes its
                    // attribute id from the final link.
                    if (child.startsWith("android_")) {
                        id = (idx != null && idx < litArr.size()) ? parseId(litArr.get(idx)) : 0;
                        if (id == 0) missing.add(pkg + ".R.styleable." + name + "_" + child);
                    } else {
                        String v = appAttrs.get(child);
                        if (v == null) { missing.add(pkg + ".R.attr." + child + " (styleable " + name + ")"); id = 0; }
                        else id = parseId(v);
                    }
                    ids.add(new long[]{id, i});
                }
                ids.sort(Comparator.comparingLong(a -> a[0]));   // framework requires ascending attribute ids
                sb.append("    public static final int[] ").append(name).append(" = {");
                for (int i = 0; i < ids.size(); i++) sb.append(i == 0 ? " " : ", ").append(String.format("0x%08x", ids.get(i)[0]));
                sb.append(" };\n");
                // Child fields are numbered by their position in the sorted array. Children a
                // (0x7f030002), android_alpha (0x0101031f) and b (0x7f030001) give {0x0101031f,
                // 0x7f030001, 0x7f030002}, with X_android_alpha=0, X_b=1 and X_a=2.
                for (int i = 0; i < ids.size(); i++) {
                    sb.append("    public static final int ").append(name).append('_').append(children.get((int) ids.get(i)[1])).append(" = ").append(i).append(";\n");
                }
                // Each styleable counts once, so a library with only styleables still gets a
                // class.
                count++;
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        return count == 0 ? null : sb.toString();
    }

    static void compileJava(List<Path> sources, Path dest, String release) throws IOException {
        // With no sources, no compiler is needed and the JDK check is skipped.
        if (sources.isEmpty()) return;
        JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
        if (jc == null) throw new IllegalStateException("no system Java compiler: run with a JDK");
        Files.createDirectories(dest);
        StringWriter w = new StringWriter();
        try (StandardJavaFileManager fm = jc.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // No class path is given because the generated R sources refer to nothing outside
            // themselves. Diagnostics are collected in w and printed only on failure.
            List<String> args = List.of("-d", dest.toString(), "--release", release, "-nowarn", "-g:none", "-implicit:none", "-encoding", "UTF-8");
            boolean ok = jc.getTask(w, fm, null, args, null, fm.getJavaFileObjectsFromPaths(sources)).call();
            if (!ok) { System.err.println(w); throw new IllegalStateException("compiling R classes failed"); }
        }
    }

    // ------------------------------------------------------------------ jarclasses
    static void jarClasses() throws IOException {
        Path classes = Paths.get(o("classesDir")).toAbsolutePath();
        Path dest = Paths.get(o("jarClassesDir")).toAbsolutePath();
        // If prepare never ran, both lists are absent and nothing is left out on their account.
        Set<String> skip = new HashSet<>();
        for (String f : List.of("aar-classes.txt", "lib-r-classes.txt")) {
            Path p = out.resolve(f);
            if (Files.exists(p)) skip.addAll(Files.readAllLines(p));
        }
        Path stubs = Paths.get(o("stubsDir", "stubs")).toAbsolutePath();
        // The destination is wiped first, so classes deleted from target/classes do not linger in
        // the jar.
        deleteTree(dest);
        Files.createDirectories(dest);
        int[] n = {0};
        try (Stream<Path> s = Files.walk(classes)) {
            // The stream is walked through an iterator so the loop body can throw IOException.
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(p)) continue;
                String rel = classes.relativize(p).toString().replace(File.separatorChar, '/');
                if (skip.contains(rel)) continue;
                int slash = rel.lastIndexOf('/');
                // A file is left out when its own parent folder exists under stubsDir:
                // standin/weather/WeatherApiStandIn.class goes because stubs/standin/weather
                // exists. Only that folder is checked, and top-level files are always copied.
                if (slash > 0 && Files.isDirectory(stubs.resolve(rel.substring(0, slash)))) continue;
                Path t = dest.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                n[0]++;
            }
        }
        // skip.size() counts the entries listed, not the files actually found and left out.
        log("copied " + n[0] + " project files to " + dest + " (left out " + skip.size() + " AAR/library-R entries)");
    }

    // ------------------------------------------------------------------ util
    record Result(int code, String output) {}

    static Result run(List<String> cmd, boolean failOnError) throws Exception {
        if (verbose) log(String.join(" ", cmd));
        // stderr is merged into stdout, and all output is read before waitFor, so the child cannot
        // stall on a full pipe.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        Process p = pb.start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int code = p.waitFor();
        // With failOnError false, the caller checks the exit code and output itself, as the link
        // loop does.
        if (code != 0 && failOnError) {
            System.err.println(output);
            throw new IllegalStateException("command failed (" + code + "): " + String.join(" ", cmd));
        }
        if (verbose && !output.isBlank()) System.out.println(output);
        return new Result(code, output);
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // The relative part is passed as a string, so the copy works even when the two
                // trees lie on different file systems. Walk order creates each folder before its
                // files, and existing files are overwritten.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so every folder is empty when
            // deleted; a path that does not exist is a no-op.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
