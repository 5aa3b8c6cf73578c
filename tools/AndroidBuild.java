// Android build steps for the Maven reactor (JDK only; exec-maven-plugin runs `java tools/AndroidBuild.java ...`).
// aars POM LIBS CLASSES OUT [FRAMEWORK]: unzips the classes of the POM's artifactItems (in LIBS) into CLASSES; with FRAMEWORK
//   also puts each AAR's res/ (macros inlined, aapt2-compiled), R.txt and manifest in OUT, and FRAMEWORK's table in OUT/framework.apk.
// link AAROUT SRCMAIN TARGET PACKAGE [check]: merged manifest, aapt2 link, R classes (app and libraries), Robolectric's
//   test_config.properties. With check, a failed link is reported and a loose R (every declared name) lets kotlinc go on.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Runs one of two build steps from the command line. aars unpacks library jars and AARs into a
 * class directory and prepares each AAR's resources and a framework table. link then uses that
 * output (the sets list, stamp, res.zip files, R.txt files and manifests) to merge a manifest, run
 * aapt2 link and write R classes, so aars must run first. Each step skips its work when its stamp
 * file matches a key built from its inputs. External tools go through run, whose
 * IllegalStateException lets link fall back to looseR in check mode.
 */
public class AndroidBuild {
  /**
   * The aapt2 executable comes from the AAPT2 environment variable, else it is looked up on PATH.
   */
  static final String NS = "http://schemas.android.com/apk/res/android", AAPT2 = System.getenv().getOrDefault("AAPT2", "aapt2");
  /**
   * Resource types that writeR emits; R.txt lines of any other type are dropped.
   */
  static final Set<String> TYPES = Set.of("anim", "animator", "array", "attr", "bool", "color", "dimen", "drawable", "font", "fraction", "id",
      "integer", "interpolator", "layout", "menu", "mipmap", "navigation", "plurals", "raw", "string", "style", "styleable", "transition", "xml");

  /**
   * Any first argument other than aars is taken as link; too few arguments throw
   * ArrayIndexOutOfBoundsException.
   */
  public static void main(String[] a) throws Exception {
    if (a[0].equals("aars")) aars(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), Path.of(a[4]), a.length > 5 ? Path.of(a[5]) : null);
    else link(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), a[4], a.length > 5 && a[5].equals("check"));
  }

  static void aars(Path pom, Path libs, Path classes, Path out, Path fw) throws Exception {
    // The tags must sit back to back before </artifactItem>, with no whitespace between them. E.g.
    // <artifactId>foo</artifactId><version>1.2</version><type>aar</type></artifactItem> gives
    // foo-1.2.aar, and without the type it gives foo-1.2.jar.
    Matcher m = Pattern.compile("<artifactId>([^<]*)</artifactId><version>([^<]*)</version>(?:<type>([^<]*)</type>)?</artifactItem>").matcher(Files.readString(pom));
    List<String> files = new ArrayList<>(), sets = new ArrayList<>();
    while (m.find()) files.add(m.group(1) + "-" + m.group(2) + "." + (m.group(3) == null ? "jar" : m.group(3)));
    Path stamp = out.resolve("stamp");
    // The stamp holds the file list. The step is skipped only when that list is unchanged and
    // classes/META-INF exists, so deleting the classes directory forces a rerun.
    if (Files.exists(stamp) && Files.readString(stamp).equals(files.toString()) && Files.isDirectory(classes.resolve("META-INF"))) return;
    Files.createDirectories(out);
    for (String f : files) {
      // Numbered by how many sets were kept before it, e.g. the third kept set is 002-foo-1.2.aar,
      // so the set names keep POM order.
      Path dir = out.resolve(String.format("%03d-%s", sets.size(), f));
      // Plain jars are unpacked whole into classes and never become resource sets.
      if (f.endsWith(".jar")) { try (InputStream in = Files.newInputStream(libs.resolve(f))) { unzip(in, classes); } continue; }
      try (ZipFile z = new ZipFile(libs.resolve(f).toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          // An AAR contributes its classes.jar and any jars under libs/ as classes; && binds
          // tighter than ||, so a libs/ entry must also end in .jar.
          if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) unzip(z.getInputStream(e), classes);
          else if (fw != null && !e.isDirectory() && (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
            Files.createDirectories(dir.resolve(n).getParent());
            Files.copy(z.getInputStream(e), dir.resolve(n), StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      // Without FRAMEWORK, or when the AAR held no res/, R.txt or manifest, no set is recorded.
      if (fw == null || !Files.exists(dir)) continue;
      sets.add(dir.getFileName().toString());
      if (Files.isDirectory(dir.resolve("res"))) {
        // Macros must be inlined before aapt2 compiles the directory.
        inlineMacros(dir.resolve("res"));
        run(AAPT2, "compile", "--legacy", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("res.zip").toString());
      }
    }
    if (fw != null) {
      // One set directory per line, in order; link reads this to find each set's res.zip, R.txt
      // and manifest.
      Files.write(out.resolve("sets"), sets);
      try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(out.resolve("framework.apk")))) {
        for (String n : List.of("AndroidManifest.xml", "resources.arsc")) { // stored, as aapt2 -I wants
          byte[] b = Files.readAllBytes(fw.resolve(n));
          ZipEntry e = new ZipEntry(n);
          CRC32 crc = new CRC32();
          crc.update(b);
          // A STORED entry needs its size and CRC before putNextEntry, or ZipOutputStream throws a
          // ZipException.
          e.setMethod(ZipEntry.STORED); e.setSize(b.length); e.setCrc(crc.getValue());
          z.putNextEntry(e); z.write(b);
        }
      }
    }
    // Written last, so a run that fails never records the new list and the next run starts over.
    Files.writeString(stamp, files.toString());
  }

  /**
   * Entries overwrite earlier copies, so when several jars share a path the last one wins.
   * META-INF/services files are appended to instead, with a newline, so the service lists from all
   * jars accumulate.
   */
  static void unzip(InputStream in, Path to) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      // Signature files are skipped so the merged directory carries no signatures for contents
      // that no longer match them.
      if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
      Path t = to.resolve(n);
      Files.createDirectories(t.getParent());
      if (n.startsWith("META-INF/services/")) Files.write(t, (new String(z.readAllBytes()) + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      else Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  // This aapt2 knows no <macro>: put each macro's value where it is used.
  static void inlineMacros(Path res) throws IOException {
    // Two passes: first every macro definition in any XML file is recorded with a trimmed value
    // and removed along with its leading whitespace; then each @macro/name use is replaced.
    List<Path> xml = walk(res).stream().filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    Map<String, String> macros = new HashMap<>();
    for (Path p : xml) {
      Matcher m = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(p));
      boolean found = false;
      while (m.find()) { macros.put(m.group(1), m.group(2).trim()); found = true; }
      if (found) Files.writeString(p, m.replaceAll(""));
    }
    Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    // When no macro was found, the second pass is skipped.
    for (Path p : macros.isEmpty() ? List.<Path>of() : xml) {
      String s = Files.readString(p), t = s;
      // Up to five rounds resolve macros whose values name other macros, e.g. a=@macro/b and b=7
      // give 7 after two rounds; unknown names keep their @macro/ text. quoteReplacement keeps $
      // or \ in a value from being read as group references.
      for (int i = 0; i < 5 && use.matcher(t).find(); i++) t = use.matcher(t).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
      if (!t.equals(s)) Files.writeString(p, t);
    }
  }

  static void link(Path aars, Path src, Path target, String pkg, boolean check) throws Exception {
    Path res = src.resolve("res"), o = target.resolve("res"), gen = target.resolve("generated-sources/r"), stamp = o.resolve("stamp");
    List<String> sets = Files.readAllLines(aars.resolve("sets"));
    // The key is the aars stamp plus the path, modification time and size of every app resource
    // file and the manifest, so an edited, added or renamed file, or a new library list, forces a
    // relink.
    StringBuilder key = new StringBuilder(Files.readString(aars.resolve("stamp")));
    List<Path> inputs = walk(res);
    inputs.add(src.resolve("AndroidManifest.xml"));
    for (Path p : inputs) key.append('\n').append(p).append(' ').append(Files.getLastModifiedTime(p)).append(' ').append(Files.size(p));
    if (!Files.exists(stamp) || !Files.readString(stamp).equals(key.toString())) {
      Files.createDirectories(o);
      // Deleting the stamp first means a link that fails or is interrupted is redone on the next
      // run.
      Files.deleteIfExists(stamp);
      mergeManifest(src.resolve("AndroidManifest.xml"), aars, sets, pkg, o.resolve("AndroidManifest.xml"));
      List<String> cmd = new ArrayList<>(List.of(AAPT2, "link", "-o", o.resolve("resources.ap_").toString(), "-I", aars.resolve("framework.apk").toString(),
          "--manifest", o.resolve("AndroidManifest.xml").toString(), "--java", gen.toString(), "--output-text-symbols", o.resolve("R.txt").toString(),
          "--auto-add-overlay", "--min-sdk-version", "21", "--target-sdk-version", "34"));
      // With -R the last input overrides earlier ones, and --auto-add-overlay accepts new names in
      // them, so library sets go in POM order and the app's own resources are added last.
      for (String s : sets) if (Files.exists(aars.resolve(s + "/res.zip"))) { cmd.add("-R"); cmd.add(aars.resolve(s + "/res.zip").toString()); }
      try {
        if (Files.isDirectory(res)) {
          run(AAPT2, "compile", "--legacy", "--dir", res.toString(), "-o", o.resolve("app.zip").toString());
          cmd.add("-R"); cmd.add(o.resolve("app.zip").toString());
        }
        run(cmd.toArray(new String[0]));
        // An R class for each library package: the library's symbols (its R.txt) with the app's ids.
        Map<String, String> ids = new HashMap<>();
        // Keyed by type and name, e.g. the line 'int string app_name 0x7f0f001b' is stored under
        // 'string app_name'; styleable arrays keep their braces in the fourth column.
        for (String l : Files.readAllLines(o.resolve("R.txt"))) { String[] p = l.split(" ", 4); ids.put(p[1] + " " + p[2], l); }
        Map<String, TreeMap<String, String>> byPkg = new TreeMap<>();
        for (String s : sets) {
          String lp = libPackage(aars, s);
          // Sets without an R.txt, and libraries sharing the app's package, get no separate R; the
          // app's own R already has the latter's names.
          if (!Files.exists(aars.resolve(s + "/R.txt")) || lp.equals(pkg)) continue;
          for (String l : Files.readAllLines(aars.resolve(s + "/R.txt"))) {
            String[] p = l.split(" ", 4);
            // Only symbols the final link kept are copied, and they carry the app's ids rather
            // than the library's. Sets with the same package share one map. The TreeMap sorts keys
            // by type and then name, which writeR needs for grouping.
            if (p.length == 4 && ids.containsKey(p[1] + " " + p[2])) byPkg.computeIfAbsent(lp, k -> new TreeMap<>()).put(p[1] + " " + p[2], ids.get(p[1] + " " + p[2]));
          }
        }
        for (var e : byPkg.entrySet()) writeR(gen, e.getKey(), e.getValue().values());
        Files.writeString(stamp, key);
      } catch (IllegalStateException e) {
        // Without check the aapt2 failure fails the build; with it, no stamp is written, so the
        // next run relinks.
        if (!check) throw e;
        System.out.println("[ERROR] aapt2: " + e.getMessage() + " (writing a loose R for the check)");
        looseR(aars, sets, res, gen, pkg);
      }
    }
    // Written on every run, even when linking was skipped, so Robolectric always finds the
    // resource APK, merged manifest and package.
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_resource_apk=" + o.toAbsolutePath().resolve("resources.ap_") + "\nandroid_merged_manifest="
        + o.toAbsolutePath().resolve("AndroidManifest.xml") + "\nandroid_custom_package=" + pkg + "\n");
  }

  // The app's manifest plus the libraries' permissions and application children (names qualified, ${applicationId} filled in).
  static void mergeManifest(Path app, Path aars, List<String> sets, String pkg, Path out) throws Exception {
    Document d = parse(app);
    Element root = d.getDocumentElement(), application = child(root, "application");
    // The given pkg is used only when the app's manifest declares no package.
    if (root.getAttribute("package").isEmpty()) root.setAttribute("package", pkg);
    if (application == null) application = (Element) root.appendChild(d.createElement("application"));
    // A uses-sdk is added as the first child only when the app has none, with the same levels
    // passed to aapt2 link.
    if (child(root, "uses-sdk") == null) {
      Element sdk = (Element) root.insertBefore(d.createElement("uses-sdk"), root.getFirstChild());
      sdk.setAttributeNS(NS, "android:minSdkVersion", "21");
      sdk.setAttributeNS(NS, "android:targetSdkVersion", "34");
    }
    // Keys are tag plus android:name, e.g. 'activitycom.lib.Svc', so a library element with a key
    // already present is merged rather than added twice.
    Map<String, Element> known = new HashMap<>();
    for (Element e : children(root)) known.put(e.getTagName() + e.getAttributeNS(NS, "name"), e);
    for (Element e : children(application)) known.put(e.getTagName() + e.getAttributeNS(NS, "name"), e);
    for (String s : sets) {
      Element lib = parse(aars.resolve(s + "/AndroidManifest.xml")).getDocumentElement();
      String lp = lib.getAttribute("package");
      for (Element e : children(lib)) {
        String k = e.getTagName() + e.getAttributeNS(NS, "name").replace("${applicationId}", pkg);
        // startsWith also admits tags such as uses-permission-sdk-23 and permission-group. New
        // ones are inserted before <application> so they stay ahead of it.
        if ((k.startsWith("uses-permission") || k.startsWith("permission")) && !known.containsKey(k)) {
          known.put(k, (Element) root.insertBefore(clean((Element) d.importNode(e, true), pkg), application));
        } else if (e.getTagName().equals("application")) {
          for (Element c : children(e)) {
            String n = c.getAttributeNS(NS, "name");
            // In library com.lib, both '.Svc' and 'Svc' become com.lib.Svc while 'a.b.Svc' stays
            // as written; meta-data and uses-* names are never qualified.
            if (!c.getTagName().equals("meta-data") && !c.getTagName().startsWith("uses-") && !n.isEmpty()) n = n.startsWith(".") ? lp + n : n.contains(".") ? n : lp + "." + n;
            Element i = clean((Element) d.importNode(c, true), pkg), old = known.get(c.getTagName() + n);
            if (!n.isEmpty()) i.setAttributeNS(NS, "android:name", n);
            // A new child is appended; a repeated key only adds its children, such as intent
            // filters, to the first element, whose own attributes win.
            if (old == null) known.put(c.getTagName() + n, (Element) application.appendChild(i));
            else for (Element g : children(i)) old.appendChild(g);
          }
        }
      }
    }
    // children returns a separate list, so removing nodes during this loop skips none.
    for (Element q : children(root)) if (q.getTagName().equals("queries")) root.removeChild(q); // this aapt2 rejects <queries>
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out.toFile()));
  }

  static Element clean(Element e, String pkg) { // drops tools: attributes
    NamedNodeMap at = e.getAttributes();
    // Every namespaced attribute outside the android namespace is removed, not only tools:, while
    // xmlns declarations stay. The remaining values get ${applicationId} replaced, and the same is
    // done for all descendants. The loop runs backwards because each removal shrinks the live
    // NamedNodeMap.
    for (int i = at.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) at.item(i);
      if (a.getNamespaceURI() != null && !NS.equals(a.getNamespaceURI()) && !a.getName().startsWith("xmlns")) e.removeAttributeNode(a);
      else a.setValue(a.getValue().replace("${applicationId}", pkg));
    }
    for (Element c : children(e)) clean(c, pkg);
    return e;
  }

  /**
   * Only element children, in document order, copied into a new list.
   */
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  static Element child(Element e, String tag) {
    // Gives the first direct child with that tag, or null when there is none.
    return children(e).stream().filter(c -> c.getTagName().equals(tag)).findFirst().orElse(null);
  }

  static Document parse(Path p) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(p.toFile());
  }

  static String libPackage(Path aars, String set) throws Exception {
    return parse(aars.resolve(set + "/AndroidManifest.xml")).getDocumentElement().getAttribute("package");
  }

  /**
   * Sorting keeps the link key and the macro order stable between runs. A missing directory gives
   * an empty mutable list, which link then appends the manifest to.
   */
  static List<Path> walk(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return new ArrayList<>();
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
  }

  // For the check only: the libraries' symbols and every name the app's res/ declares, with made-up ids.
  static void looseR(Path aars, List<String> sets, Path res, Path gen, String pkg) throws IOException {
    // Maps 'type name' to an R.txt line, or to null for an app name that still needs an id.
    // Library lines are read first, so an app name with the same key replaces them.
    TreeMap<String, String> sym = new TreeMap<>();
    for (String s : sets) if (Files.exists(aars.resolve(s + "/R.txt")))
      for (String l : Files.readAllLines(aars.resolve(s + "/R.txt"))) { String[] p = l.split(" ", 4); if (p.length == 4) sym.put(p[1] + " " + p[2], l); }
    // A type attribute counts only when it comes after name; otherwise the tag is the type, e.g.
    // <item name="gap" type="dimen"> gives dimen gap.
    Pattern val = Pattern.compile("<(string-array|integer-array|declare-styleable|[a-z]+)\\s[^>]*?name=\"([^\"]+)\"(?:[^>]*?type=\"([a-z]+)\")?");
    for (Path f : walk(res)) {
      // The type is the folder name up to its first dash, e.g. res/layout-land/main.xml gives
      // layout main; a file outside values/ declares one name, taken from its file name up to the
      // first dot.
      String dir = f.getParent().getFileName().toString().split("-")[0], text = f.toString().endsWith(".xml") ? Files.readString(f) : "", styleable = null;
      if (!dir.equals("values")) sym.put(dir + " " + f.getFileName().toString().split("\\.")[0], null);
      else for (Matcher m = val.matcher(text); m.find(); ) {
        // string-array and integer-array fold into array, and dots or colons in names become
        // underscores, e.g. Theme.App becomes Theme_App.
        String t = m.group(3) != null ? m.group(3) : m.group(1).replaceAll("(string|integer)-array", "array"), n = m.group(2).replace('.', '_').replace(':', '_');
        // A declare-styleable gets an empty array and becomes the current styleable, so each attr
        // that follows adds a Styleable_attr entry with index 0.
        if (t.equals("declare-styleable")) { styleable = n; sym.put("styleable " + n, "int[] styleable " + n + " { }"); continue; }
        if (t.equals("attr") && styleable != null) sym.put("styleable " + styleable + "_" + n, "int styleable " + styleable + "_" + n + " 0");
        // A name with a namespace, such as android:textSize, only adds the styleable entry and no
        // attr of its own.
        if (!m.group(2).contains(":")) sym.put(t + " " + n, null);
      }
      // @+id/ declarations in any file, layouts included, add id symbols.
      for (Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(text); m.find(); ) sym.put("id " + m.group(1), null);
    }
    int i = 0;
    // Every entry that is not styleable, library lines included, gets a sequential id in key
    // order, written in decimal, e.g. the third gets 2130706434. Styleable lines keep their text.
    for (var e : sym.entrySet()) if (e.getValue() == null || !e.getValue().contains("styleable")) e.setValue("int " + e.getKey() + " " + (0x7f000000 + i++));
    writeR(gen, pkg, sym.values());
  }

  /**
   * A nested class opens each time the type changes, so the lines must arrive grouped by type. The
   * type and value columns are copied as written, so 'int[] styleable X { 1, 2 }' becomes a field
   * int[] X = { 1, 2 }.
   */
  static void writeR(Path gen, String pkg, Collection<String> lines) throws IOException { // lines of R.txt, grouped by type
    StringBuilder j = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    String type = null;
    for (String l : lines) {
      String[] p = l.split(" ", 4);
      if (!TYPES.contains(p[1])) continue;
      if (!p[1].equals(type)) j.append(type == null ? "" : "  }\n").append("  public static final class ").append(type = p[1]).append(" {\n");
      j.append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(p[3]).append(";\n");
    }
    Path f = gen.resolve(pkg.replace('.', '/') + "/R.java");
    Files.createDirectories(f.getParent());
    // The last nested class is closed only if some line was written.
    Files.writeString(f, j.append(type == null ? "" : "  }\n").append("}\n").toString());
  }

  /**
   * stderr is merged into stdout and read fully before waiting, so the tool cannot stall on a full
   * pipe. Output is printed only on a nonzero exit, and the message names at most the first six
   * arguments.
   */
  static void run(String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) {
      System.out.println(out);
      throw new IllegalStateException("failed: " + String.join(" ", Arrays.asList(cmd).subList(0, Math.min(cmd.length, 6))) + " ...");
    }
  }
}
