/*
 * main drives the build step in one pass. For each archive it calls unzip twice, first on the
 * archive and then on its jars, and calls patch on its res; this collects aapt's -S overlays and
 * the package names for --extra-packages. Once aapt succeeds, main rewrites the generated R
 * sources with R_ID and hands the APK to swapTypes. swapTypes loads every zip entry into memory
 * and edits the bytes in place through little-endian ByteBuffers: swapTable and swapXml walk chunk
 * headers, swapEntry and swapValue locate ids, and swapRef with swap change the type byte. The
 * helpers share no state.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step, run by pom.xml with the build directory as argument: unpacks the AARs listed in
 * aars.txt (their classes into classes/), compiles the app's res and theirs with Debian's aapt
 * into resources.ap_ and the libraries' R classes, then swaps resource types 0x01 and 0x03 in
 * both. aapt wants attr at 0x01; the committed R classes have it at 0x03.
 */
public class AndroidResources {
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr [^>]*name=\"android:[^>]*>");
    /**
     * Matches ids of types 0x01 and 0x03 only, capturing the type digit and the four entry digits;
     * for example 0x7f01000a becomes 0x7f03000a and back.
     */
    static final Pattern R_ID = Pattern.compile("0x7f0([13])(\\p{XDigit}{4})");

    public static void main(String[] args) throws IOException, InterruptedException {
        Path target = Path.of(args[0]);
        Path gen = target.resolve("generated-sources/r");
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        // aars.txt is one line of archive paths joined by the platform path separator; trim drops
        // the trailing newline before splitting.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            // Each archive unpacks into its own directory named after its file, so archives with
            // distinct file names never share a directory.
            Path dir = target.resolve("aar").resolve(Path.of(aar).getFileName().toString());
            unzip(Files.newInputStream(Path.of(aar)), dir);
            try (Stream<Path> files = Files.walk(dir)) {
                // The walk is collected to a list first so the stream is closed before unzip
                // writes. Jars from every archive land in the same classes directory, so a later
                // one overwrites any file of the same name.
                for (Path jar : files.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                    unzip(Files.newInputStream(jar), target.resolve("classes"));
                }
            }
            Path res = dir.resolve("res");
            // The short-circuit means patch runs only on an existing res directory, and a res with
            // no files adds no -S overlay and no package.
            if (Files.isDirectory(res) && patch(res)) {
                aapt.addAll(List.of("-S", res.toString()));
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // androidx.cardview.R is committed with the app's sources.
                if (m.find() && !m.group(1).equals("androidx.cardview")) {
                    packages.add(m.group(1));
                }
            }
        }
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -J writes the R sources into gen, -m puts them in package directories, and
        // --extra-packages makes aapt emit an R class for each collected library package too.
        aapt.addAll(List.of("-F", apk.toString(), "-m", "-J", gen.toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO shows aapt's messages in the build output; any nonzero exit stops the step
        // before the R sources or the APK are touched.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        // Deleting the app's own R.java leaves only the libraries' R classes for the id rewrite
        // below.
        Files.delete(gen.resolve("com/jalrolix/youtubedislikes/R.java"));
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path java : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Files.writeString(java, R_ID.matcher(Files.readString(java))
                        .replaceAll(m -> "0x7f0" + (m.group(1).equals("1") ? "3" : "1") + m.group(2)));
            }
        }
        swapTypes(apk);
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize plus startsWith(dir) skips any entry whose name would resolve outside
                // dir, for example one beginning with "../".
                Path out = dir.resolve(e.getName()).normalize();
                if (!e.isDirectory() && !e.getName().startsWith("META-INF") && out.startsWith(dir)) {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only the current entry from the zip stream;
                    // REPLACE_EXISTING lets reruns and overlapping jars overwrite.
                    Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites what aapt v1 refuses in newer libraries' res; returns whether res holds any file. */
    static boolean patch(Path res) throws IOException {
        // All files are listed before any is rewritten, so the walk never sees files mid-write;
        // non-XML files still count toward the return value.
        List<Path> xmls;
        try (Stream<Path> files = Files.walk(res)) {
            xmls = files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path xml : xmls) {
            if (!xml.toString().endsWith(".xml")) {
                continue;
            }
            String text = Files.readString(xml);
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                // The capture keeps the whitespace after the tag, so `<id name="x"/>` becomes
                // `<item type="id" name="x"/>`.
                text = text.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
                // quoteReplacement keeps any $ or backslash in the declaration literal when it is
                // put back.
                text = ANDROID_ATTR.matcher(text).replaceAll(m -> Matcher.quoteReplacement(
                        m.group().replaceAll(" format=\"[^\"]*\"", "")));
            } else {
                // Other XML turns plain id references into declaring ones, so aapt creates an id
                // that no values file declares.
                text = text.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(xml, text);
        }
        return !xmls.isEmpty();
    }

    /** Swaps types 0x01 and 0x03 in the table and in every compiled XML file of the APK. */
    static void swapTypes(Path apk) throws IOException {
        // The whole APK is held in memory, in its original entry order, because the output
        // overwrites the same file.
        Map<ZipEntry, byte[]> entries = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
                entries.put(e, zip.getInputStream(e).readAllBytes());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<ZipEntry, byte[]> e : entries.entrySet()) {
                byte[] data = e.getValue();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getKey().getName().equals("resources.arsc")) {
                    swapTable(b);
                } else if (data.length > 8 && b.getShort(0) == 0x0003) {
                    swapXml(b);
                }
                ZipEntry copy = new ZipEntry(e.getKey().getName());
                copy.setMethod(e.getKey().getMethod());
                // ZipOutputStream needs size and CRC up front for STORED entries; deflated ones
                // get them computed on write.
                if (copy.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
            }
        }
        Files.write(apk, bytes.toByteArray());
    }

    static void swapTable(ByteBuffer b) {
        // Each chunk gives its header size at +2 and its total size at +4; the walk starts after
        // the table header and stops at the table's size.
        for (int p = b.getShort(2); p < b.getInt(4); p += b.getInt(p + 4)) {
            if (b.getShort(p) != 0x0200) {
                continue;
            }
            // The type names: index i names type i + 1.
            int names = p + b.getInt(p + 268);
            // The pool's header size leads to its offset array; entries 0 and 2, eight bytes
            // apart, name types 1 and 3, so their names trade places.
            int offsets = names + b.getShort(names + 2);
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 8));
            b.putInt(offsets + 8, first);
            for (int c = p + b.getShort(p + 2); c < p + b.getInt(p + 4); c += b.getInt(c + 4)) {
                short kind = b.getShort(c);
                if (kind == 0x0202 || kind == 0x0201) {
                    // The type id byte sits at +8 in both chunk kinds.
                    b.put(c + 8, (byte) swap(b.get(c + 8)));
                }
                if (kind == 0x0201) {
                    // Entry count is at +12 and the entry data start is at +16; the offset array
                    // follows the header, and -1 marks an entry absent in this configuration.
                    int count = b.getInt(c + 12);
                    int start = c + b.getInt(c + 16);
                    for (int i = 0; i < count; i++) {
                        int offset = b.getInt(c + b.getShort(c + 2) + 4 * i);
                        if (offset != -1) {
                            swapEntry(b, start + offset);
                        }
                    }
                }
            }
        }
    }

    static void swapEntry(ByteBuffer b, int e) {
        int header = b.getShort(e);
        // With flag bit 1 clear the entry holds one value right after its header; otherwise it
        // holds a parent reference at +8, a count at +12 and 12-byte maps, each a 4-byte name
        // reference plus an 8-byte value.
        if ((b.getShort(e + 2) & 1) == 0) {
            swapValue(b, e + header);
            return;
        }
        swapRef(b, e + 8);
        for (int i = 0, map = e + header; i < b.getInt(e + 12); i++, map += 12) {
            swapRef(b, map);
            swapValue(b, map + 4);
        }
    }

    static void swapXml(ByteBuffer b) {
        for (int c = b.getShort(2); c < b.getInt(4); c += b.getInt(c + 4)) {
            short kind = b.getShort(c);
            if (kind == 0x0180) {
                // This chunk is a plain array of 4-byte ids up to its end.
                for (int r = c + 8; r < c + b.getInt(c + 4); r += 4) {
                    swapRef(b, r);
                }
            } else if (kind == 0x0102) {
                // After the header, +8 gives the first attribute's offset, +10 the attribute
                // stride and +12 the count; each attribute's value starts 12 bytes in.
                int ext = c + b.getShort(c + 2);
                int attr = ext + b.getShort(ext + 8);
                for (int i = 0; i < b.getShort(ext + 12); i++, attr += b.getShort(ext + 10)) {
                    swapValue(b, attr + 12);
                }
            } else if (kind == 0x0104) {
                swapValue(b, c + b.getShort(c + 2) + 4);
            }
        }
    }

    /** A Res_value: references and attributes, plain or dynamic, hold a resource id. */
    static void swapValue(ByteBuffer b, int v) {
        // The data type byte is at +3 of the value and the data itself at +4.
        int type = b.get(v + 3);
        if (type == 1 || type == 2 || type == 7 || type == 8) {
            swapRef(b, v + 4);
        }
    }

    static void swapRef(ByteBuffer b, int r) {
        int id = b.getInt(r);
        if (id >>> 24 == 0x7f) {
            // Only ids whose package byte is 0x7f change: 0x7f010005 becomes 0x7f030005, while
            // 0x7f020005 and framework ids stay as they are.
            b.putInt(r, (id & 0xff00ffff) | swap((id >> 16) & 0xff) << 16);
        }
    }

    static int swap(int type) {
        return type == 1 ? 3 : type == 3 ? 1 : type;
    }
}
