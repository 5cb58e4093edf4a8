package ufz.aloe.urban;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.neilmoomey.util.Type;

import sa.lorronia.Raster;
import ufz.aloe.urban.model.City;

/**
 * Starts a program of this project as a user does: a child java process in a given folder.
 */
public class Child {

	public static String classpath() throws Exception {
		List<String> cp = new ArrayList<String>();
		for (Class<?> c : new Class<?>[]{City.class, Raster.class, Type.class})
			cp.add(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		return String.join(File.pathSeparator, cp);
	}

	/** starts main in dir and returns the process, its output in dir/out.txt */
	public static Process start(File dir, String main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp", classpath(), main));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
	}

	/** runs main in dir to its end and returns its output */
	public static String run(File dir, String main, String... args) throws Exception {
		Process p = start(dir, main, args);
		if (!p.waitFor(300, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError(main + " did not end");
		}
		return new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
	}

	/** copies the folder from into to */
	public static void copy(File from, File to) throws Exception {
		Path src = from.toPath();
		for (Path p : (Iterable<Path>) Files.walk(src)::iterator) {
			Path t = to.toPath().resolve(src.relativize(p).toString());
			if (Files.isDirectory(p)) Files.createDirectories(t);
			else Files.copy(p, t);
		}
	}
}
