package renretra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: runs a program's main in a child JVM (the programs call System.exit),
 * and hands back its exit code and its standard output and error.
 */
public class MainRunner {

  public final int _exit;
  public final String _out;

  private MainRunner(int exit, String out) {
    _exit = exit;
    _out = out;
  }

  public static MainRunner run(Class<?> main, String... args) throws Exception {
    return runIn(null, main, args);
  }

  /** Runs it with dir as the working directory (null: this one). */
  public static MainRunner runIn(File dir, Class<?> main, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>();
    cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    if (System.getProperty("tagger.home") != null)
      cmd.add("-Dtagger.home=" + System.getProperty("tagger.home"));
    cmd.add(main.getName());
    for (String a : args)
      cmd.add(a);
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return new MainRunner(p.waitFor(), out.toString("UTF-8"));
  }
}
