/*
 * Runs before javac to prepare resources. It turns the data-binding layouts in src/main/res into
 * plain resources under target/db/res and writes layout info files for them. It then unpacks every
 * AAR in target/aar, adding its classes.jar to target/classes. Last, it runs aapt over all
 * resource directories to build the resource package and generate the R sources. The layouts must
 * be processed first, because aapt reads the processed res directory rather than src/main/res.
 * Each AAR that has resources adds both a -S directory and its manifest package, so aapt also
 * generates R classes for that package.
 */
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.writer.JavaFileWriter;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/** javac之前：处理数据绑定布局，解压AAR，aapt生成R。参数：target目录、framework-res.apk */
public class PrepareResources {
    public static void main(String[] args) throws Exception {
        File target = new File(args[0]), db = new File(target, "db"), res = new File(db, "res");
        File gen = new File(target, "generated-sources/r");
        // Generated binding classes become Java source files under generated-sources/r, the
        // directory aapt also writes R into: the dotted class name becomes a path, e.g. a.b.C
        // gives a/b/C.java.
        LayoutXmlProcessor processor = new LayoutXmlProcessor("com.talnodex.hqxy", new JavaFileWriter() {
            @Override
            public void writeToFile(String className, String contents) {
                writeToFile(new File(gen, className.replace('.', '/') + ".java"), contents);
            }
        }, file -> file);
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false, new File("src/main/res"), res));
        processor.writeLayoutInfoFiles(new File(db, "layout-info"));
        processor.writeEmptyInfoClass();

        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-J", gen.getPath(),
                "-F", target + "/hqxy.ap_", "-S", res.getPath()));
        StringJoiner packages = new StringJoiner(":");
        for (File aar : new File(target, "aar").listFiles()) {
            // 注解处理器在这里找库的绑定适配器
            File dir = new File(db, "dependent-lib-artifacts/" + aar.getName());
            unzip(new FileInputStream(aar), dir);
            unzip(new FileInputStream(new File(dir, "classes.jar")), new File(target, "classes"));
            if (new File(dir, "res").isDirectory()) {
                String manifest = Files.readString(new File(dir, "AndroidManifest.xml").toPath());
                // Keeps only the package attribute's value, e.g. package="a.b" gives a.b; (?s)
                // lets .* match across newlines, so the whole manifest text is replaced by that
                // value.
                packages.add(manifest.replaceAll("(?s).*package=\"([^\"]+)\".*", "$1"));
                aapt.addAll(Arrays.asList("-S", dir + "/res"));
            }
        }
        // With no resource AARs the joiner yields an empty string, and the flag is still passed.
        aapt.addAll(Arrays.asList("--extra-packages", packages.toString()));
        // inheritIO sends aapt's output to this console; a nonzero exit code stops the build with
        // an exception.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Each entry name resolves under dir. Directory entries are skipped because the
                // parent directories of every file are created as needed.
                Path out = dir.toPath().resolve(e.getName());
                if (!e.isDirectory()) {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only the current entry from the zip stream, after which the
                    // loop moves to the next entry.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
