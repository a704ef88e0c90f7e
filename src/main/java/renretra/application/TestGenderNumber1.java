/*
 * Groups the tags listed in a corpus data file by whether their gender and number fields hold the
 * combined masculine-feminine or singular-plural values, and logs each group. getData reads the
 * tag section and passes each tag's bitmask to setMaps. setMaps files the bitmask into sets for
 * the baseform and, separately, for the suffix, and printMaps then logs every set. getData must
 * run before printMaps, or every set is empty.
 */
package renretra.application;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import renretra.corpus.Tag;
import renretra.corpus.WrongCorpusDataInputFileFormatException;
import renretra.util.Bitmask;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

class TestGenderNumber1 {

	/**
	 * The TreeSets drop repeated bitmasks and print them in ascending numeric order.
	 */
	private Set<Long> _bGender;
	private Set<Long> _bNumber;
	private Set<Long> _bBoth;
	private Set<Long> _sGender;
	private Set<Long> _sNumber;
	private Set<Long> _sBoth;
	
	
	TestGenderNumber1 () {
		_bGender = new TreeSet<Long>();
		_bNumber = new TreeSet<Long>();
		_bBoth = new TreeSet<Long>();
		_sGender = new TreeSet<Long>();
		_sNumber = new TreeSet<Long>();
		_sBoth = new TreeSet<Long>();
	}
	
	private void getData(MyBufferedReader in) throws WrongCorpusDataInputFileFormatException {
		String s;
		Logger.logln("Start reading corpus data from file");
		try {
			while (true) {
				s = in.readLine().trim();
				// Every line before the ###TAGS### marker, compared after trimming, is skipped.
				if (s.compareTo(renretra.corpus.Defs.TAGS_SESSION) == 0) {
					break;
				}
			}
			// The line after the marker gives the number of tag lines that follow, and a count of
			// zero or less reads none.
			int itemsNum = Integer.parseInt(in.readLine());
			if (itemsNum > 0) {
				for (int i = 0; i < itemsNum; i++) {
					setMaps(new Tag(in.readLine()).getBitmask());
				}
			}
			Logger.logln("Finish successfully the initializtion of the corpus data from file");
		} catch(Exception e) {
			// Any failure while reading, parsing the count or building a Tag is rethrown as a
			// format error that carries the reader's current line number.
			throw new WrongCorpusDataInputFileFormatException(in.getLineNumber(), e.toString());
		}
	}
	
	
	private void setMaps(long bitmask) {
		//baseform
		long bGender = bitmask & Bitmask.BASEFORM_GENDER;
		long bNumber = bitmask& Bitmask.BASEFORM_NUMBER;
		//suffix
		long sGender = bitmask& Bitmask.SUFFIX_GENDER;
		long sNumber = bitmask& Bitmask.SUFFIX_NUMBER;
		
		
		// When both baseform fields are combined, the tag goes only into _bBoth and not also into
		// _bGender or _bNumber. A tag with neither combined value goes into no baseform set.
		if (bGender == Bitmask.BASEFORM_GENDER_MASCULINEFEMININE &&
			bNumber == Bitmask.BASEFORM_NUMBER_SINGULARPLURAL) {
			
			_bBoth.add(new Long(bitmask));
			
		} else if (bGender == Bitmask.BASEFORM_GENDER_MASCULINEFEMININE) {
			
			_bGender.add(new Long(bitmask));
			
		} else if (bNumber == Bitmask.BASEFORM_NUMBER_SINGULARPLURAL) {
			
			_bNumber.add(new Long(bitmask));
			
		}
		
		// The suffix test is independent of the baseform test, so one tag can land in both a
		// baseform set and a suffix set, or in neither.
		if (sGender == Bitmask.SUFFIX_GENDER_MASCULINEFEMININE &&
			sNumber == Bitmask.SUFFIX_NUMBER_SINGULARPLURAL) {
			
			_sBoth.add(new Long(bitmask));
			
		} else if (sGender == Bitmask.SUFFIX_GENDER_MASCULINEFEMININE) {
			
			_sGender.add(new Long(bitmask));
			
		} else if (sNumber == Bitmask.SUFFIX_NUMBER_SINGULARPLURAL) {
			
			_sNumber.add(new Long(bitmask));
			
		}
	}
	
	/**
	 * Logs the six sets in a fixed order, each under its own heading, and rebuilds a Tag from
	 * every stored bitmask for display.
	 */
	public void printMaps() {
		Iterator it;
		Logger.logln("Baseform Both");
		Logger.logln("=============\n\n\n");
		it = _bBoth.iterator();
		while(it.hasNext()) {
			Logger.logln(new Tag(((Long)it.next()).longValue()));
		}
		Logger.logln("\n\n\nBaseform Gender");
		Logger.logln("=============\n\n\n");
		it = _bGender.iterator();
		while(it.hasNext()) {
			Logger.logln(new Tag(((Long)it.next()).longValue()));
		}
		Logger.logln("\n\n\nBaseform Number");
		Logger.logln("=============\n\n\n");
		it = _bNumber.iterator();
		while(it.hasNext()) {
			Logger.logln(new Tag(((Long)it.next()).longValue()));
		}
		Logger.logln("\n\n\nSuffix Both");
		Logger.logln("=============\n\n\n");
		it = _sBoth.iterator();
		while(it.hasNext()) {
			Logger.logln(new Tag(((Long)it.next()).longValue()));
		}
		Logger.logln("\n\n\nSuffix Gender");
		Logger.logln("=============\n\n\n");
		it = _sGender.iterator();
		while(it.hasNext()) {
			Logger.logln(new Tag(((Long)it.next()).longValue()));
		}
		Logger.logln("\n\n\nSuffix Number");
		Logger.logln("=============\n\n\n");
		it = _sNumber.iterator();
		while(it.hasNext()) {
			Logger.logln(new Tag(((Long)it.next()).longValue()));
		}
	}
	public static void main(String[] args) throws UnsupportedEncodingException {
		if (args.length != 2) {
			System.err.println("Usage: java renretra.application.TestGenderNumber1 <in curpusdata file> <logfilename>");
			System.exit(0);
		}
		MyBufferedReader inCorpusDataFile = null;
		try {
			// FileReader decodes with the platform's default encoding.
			inCorpusDataFile = new MyBufferedReader(new FileReader(args[0]));
			Logger.initLogger(args[1]);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		}
		TestGenderNumber1 test = null;
		try {
			test = new TestGenderNumber1();
			test.getData(inCorpusDataFile);
			test.printMaps();
			inCorpusDataFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
