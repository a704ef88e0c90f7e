/*
 * Runs CFHMD through MainRunner over a two-file corpus and checks the serialised map it writes:
 * each tag's share among the tokens that carry a single bitmask. It also checks that the log
 * reports how many tags exceed the threshold argument.
 */
package renretra.sw;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.util.Bitmask;

public class CFHMDTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void countsSingleBitmaskTokens() throws Exception {
		long noun = Bitmask.BASEFORM_POS_NOUN, verb = Bitmask.BASEFORM_POS_VERB;
		File cc = _tmp.newFolder("cc");
		Files.write(new File(cc, "1").toPath(), ("ילד " + noun + "\nרץ " + verb + " " + noun + "\n\nספר " + noun + "\n").getBytes("CP1255"));
		new File(cc, "d").mkdir();
		Files.write(new File(cc, "d/2").toPath(), ("כתב " + verb + "\n").getBytes("CP1255"));
		// CFHMD writes its log into this fixed directory, so the directory is created first.
		new File("/freespace/phd/someuser").mkdirs();
		String model = _tmp.getRoot() + "/model";
		MainRunner r = MainRunner.run(CFHMD.class, cc.getPath(), model, "0.5");
		assertEquals(r._out, 0, r._exit);
		Map<Long, Double> map = (Map<Long, Double>) new ObjectInputStream(new FileInputStream(model)).readObject();
		// ילד, ספר and כתב carry one bitmask each, two nouns and one verb; רץ has two and is not
		// counted, which gives 2/3 and 1/3.
		assertEquals("{" + noun + "=" + 2.0 / 3 + ", " + verb + "=" + 1.0 / 3 + "}", map.toString());
		String log = new String(Files.readAllBytes(new File("/freespace/phd/someuser/CFHMD.log").toPath()), "UTF-8");
		// Only the noun's share, 2/3, is above 0.5.
		assertTrue(log, log.startsWith("Number of tags: 2\nNumber of tags  above 0.500000: 1\n"));
	}
}
