/*
 * Copies every .class entry of the classes.jar inside each archive in the first folder into the
 * second folder, keeping package paths. An archive without classes.jar is skipped. A first folder
 * that cannot be listed ends the run quietly. Later archives overwrite classes of the same name.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper: unzips the classes.jar of each AAR in DIR into OUT.
 * Usage: java src/build/UnAar.java DIR OUT
 */
public class UnAar {
	public static void main(String[] args) throws Exception {
		File[] aars = new File(args[0]).listFiles();
		if (aars == null) return;
		for (File aar : aars) {
			try (ZipFile zip = new ZipFile(aar)) {
				ZipEntry classes = zip.getEntry("classes.jar");
				if (classes == null) continue;
				// The inner jar is read as a stream straight out of the outer zip, so nothing is
				// extracted to disk first.
				try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
					for (ZipEntry e; (e = in.getNextEntry()) != null;) {
						if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
						File out = new File(args[1], e.getName());
						out.getParentFile().mkdirs();
						Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}
