/*
 * Scores two tagger outputs against a manually tagged file and reports precision along with
 * per-token error listings. main opens three UTF-8 files (manual, automatic and k-best) and passes
 * them to the constructor, then compare reads them in lockstep. Each line holds a token followed
 * by numeric tag bitmasks, and a blank line ends each sentence. Bitmasks are normalised through
 * Bitmask before the private compare decides whether a candidate agrees with any manual tag. Hits
 * and misses feed counters printed to standard output, and missed tokens go into error lists that
 * are written through Logger once reading ends.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.Tag;
import renretra.util.Bitmask;
import renretra.util.Dir;
import renretra.util.Logger;

/**
 * compare reads all three readers to their end, so an instance can run one comparison only.
 */
class TagComPreRe4 {

	/**
	 * Readers for the manual, automatic and k-best files; compare expects them aligned token by
	 * token and advances them itself.
	 */
	protected BufferedReader _inman, _inauto, _inkbest;
	protected Map<Long,Map<Long,Map<Long,Integer>>> _errorsMap;
	/**
	 * Report entries built by compare, one multi-line entry per missed token: autoerr for
	 * automatic misses, kbesterr for k-best misses, and kbestonlyerr for tokens the automatic
	 * output got right but the k-best output missed.
	 */
	protected List<String> autoerr = new ArrayList<String>();
	protected List<String> kbesterr = new ArrayList<String>();
	protected List<String> kbestonlyerr = new ArrayList<String>();
	public static Set<String> setAzRak = new TreeSet<String>();

	public int _itotalUnknownTokens;
	public int _iresolvedUnknownTokens;
	public int _iresolvedPOSUnknownTokens;
	public int _iresolvedReducedUnknownTokens;

	public int _iunknownerr;
	public int _iunknownposerr;
	public int _iunknownreducederr;
	
	/**
	 * When true, type information joins the evaluation mask and present verbs are not mapped to
	 * participles, which makes matching stricter.
	 */
	boolean _bType;

	TagComPreRe4(BufferedReader inman, BufferedReader inauto, BufferedReader inkbest, boolean bType) throws IOException{
		this(inman, inauto, inkbest, Dir.TAGGER_HOMEDIR + "lexicon", Dir.TAGGER_HOMEDIR + "known-bitmasks", bType);
	}

	/**
	 * Setting bType ORs the type mask into the static Bitmask.EVALUATION_MASK, so the change
	 * reaches every later comparison in the same process; nothing in this class clears it again.
	 */
	TagComPreRe4(BufferedReader inman, BufferedReader inauto, BufferedReader inkbest, String lexiconfile, String knownBitmaskFile, boolean bType) throws IOException{
		_inman = inman;
		_inauto = inauto;
		_inkbest = inkbest;
		_errorsMap = new TreeMap<Long,Map<Long,Map<Long,Integer>>>();
		resestCounters();
		_bType = bType;
		if (bType) {
			Bitmask.EVALUATION_MASK |= Bitmask.TYPE_MASK;
		}
	}

	private void resestCounters() {
	}

	/**
	 * Walks the manual file one sentence at a time and reads the matching automatic and k-best
	 * line for each manual line, throwing if the tokens disagree. Each candidate bitmask adds one
	 * true or false positive, so precision counts candidates, while precision2 counts tokens with
	 * at least one matching candidate. For example, a token with three k-best candidates of which
	 * one matches adds 1 to tpkbest, 2 to fpkbest and 1 to tpkbest2.
	 */
	public void compare() throws Exception{
		boolean bhitauto, bhitkbest;
		Set<Long> bitmasksKbest;
		TreeSet<Long> bitmasksAuto, bitmasksMan;
		String lineMan, lineAuto, lineKbest;
		lineAuto = lineKbest = null;
		String tokenMan, tokenAuto;
		String prevlineMan = null;
		// Line counters start at 1 and appear only in the token-mismatch message.
		int linem=1;
		int linea=1;
		int linek=1;

		int tpauto = 0;
		int fpauto = 0;
		int tpauto2 = 0;
		int fpauto2 = 0;
		int tpkbest = 0;
		int fpkbest = 0;
		int tpkbest2 = 0;
		int fpkbest2 = 0;
		int kbestpreferr = 0;
		int kbesterrs = 0;
		int kbestpnerr = 0;

		boolean bEOF = false;
		while (!bEOF) {
			List<String> sentencelines = new ArrayList<String>();
			// Collects manual lines up to the next blank line; a null read means the file ended,
			// so the outer loop stops after this sentence.
			while ((lineMan = _inman.readLine()) != null && !lineMan.equals("")) {
				sentencelines.add(lineMan);
			}
			if (lineMan == null) bEOF = true;
			int i=-1;
			Iterator<String> sentenceIter = sentencelines.iterator();
			while (sentenceIter.hasNext()) {
				i++;
				lineMan = sentenceIter.next();
				linem++;

				if ( lineMan == null ) break;
				// Each manual line consumes exactly one line of each other file, which keeps the
				// three streams aligned.
				lineAuto = _inauto.readLine();
				linea++;
				lineKbest = _inkbest.readLine();
				linek++;
				
				lineMan = lineMan.trim();
				lineAuto = lineAuto.trim();
				lineKbest = lineKbest.trim();
				// After a sentence-final ., ? or ! the automatic file may hold an extra blank
				// line, so one more line is read from it and, in step, from the k-best file.
				if (lineAuto.equals("") &&
						prevlineMan != null &&
						(prevlineMan.startsWith(". ") || prevlineMan.startsWith("? ") ||
								prevlineMan.startsWith("! ")) ) { //new line at end of sentence
					lineAuto = _inauto.readLine();
					linea++;
					lineKbest = _inkbest.readLine();
					linek++;
				}


				StringTokenizer stMan = new StringTokenizer(lineMan);
				StringTokenizer stAuto = new StringTokenizer(lineAuto);
				StringTokenizer stKbest = new StringTokenizer(lineKbest);
				// The first field of each line is the word and the remaining fields are bitmasks;
				// the k-best word is discarded without being checked.
				tokenMan = stMan.nextToken();
				tokenAuto = stAuto.nextToken();
				stKbest.nextToken();

				//to take care of "\"" tokens
				if (!tokenMan.equals(tokenAuto) && lineMan.contains("\"") ) {
					lineMan = sentenceIter.next();
					linem++;
					lineAuto = _inauto.readLine(); //in this case the auto file has "token=".
					lineAuto= _inauto.readLine(); //and "token-".
					lineAuto= _inauto.readLine(); //and "token".
					linea+=3;
					lineKbest = _inkbest.readLine();
					lineKbest= _inkbest.readLine();
					lineKbest= _inkbest.readLine();
					linek+=3;
					stMan = new StringTokenizer(lineMan);
					stAuto = new StringTokenizer(lineAuto);
					tokenMan = stMan.nextToken().trim();
					tokenAuto = stAuto.nextToken().trim();
					stKbest = new StringTokenizer(lineKbest);
					stKbest.nextToken();
				}

				if (!TagCom.equalsToken(tokenMan, tokenAuto)) {
					throw new Exception("Error: Input files do not have the same token at man line " + linem + "(auto line " + linea + "): man - " + tokenMan + ", auto - " + tokenAuto);
				}

				boolean bProblematicManualTagging = false;
				bitmasksMan = new TreeSet<Long>();
				while (stMan.hasMoreElements()) {
					long bitmask = Long.parseLong(stMan.nextToken());
					// A -1 in the manual tagging stops parsing that line. The scoring loops below
					// then skip every candidate for this token, and the error analysis skips it.
					if (bitmask == -1) {
						bProblematicManualTagging = true;
						break;
					}
					
					// Manual tags get the same normalisation that candidates get in the scoring
					// loops, so both sides are compared in one form.
					bitmask = Bitmask.ATprep2Prep(bitmask);
					if (!_bType)
						bitmask = Bitmask.presentverb2participle(bitmask); //presental to VBN (relaxing the error measure)
					bitmasksMan.add(bitmask);
				}

				bitmasksAuto = new TreeSet<Long>();
				while (stAuto.hasMoreElements()) {
					// Automatic bitmasks are stored raw and normalised only inside the scoring
					// loop; the TreeSet sorts them and drops duplicates.
					bitmasksAuto.add(Long.parseLong(stAuto.nextToken()));
				}

				bitmasksKbest = new TreeSet<Long>();
				while (stKbest.hasMoreElements()) {
					bitmasksKbest.add(Long.parseLong(stKbest.nextToken()));
				}
				// If the smallest automatic bitmask is a proper name, it is added to the k-best
				// candidates. The automatic line needs at least one bitmask here, because first
				// throws NoSuchElementException on an empty set.
				if (Tag.isPN(bitmasksAuto.first())) {
					bitmasksKbest.add(bitmasksAuto.first());
				}


				Iterator<Long> iter;		
				StringBuilder sbauto = new StringBuilder();
				StringBuilder sbkbest = new StringBuilder();
				bhitauto = false;
				for (iter = bitmasksAuto.iterator(); iter.hasNext();)	{
					long bitmaskAuto = iter.next();

					if (bitmaskAuto == -1) {
						bProblematicManualTagging = true;
					} else {
						bitmaskAuto = Bitmask.ATprep2Prep(bitmaskAuto);
						if (!_bType)
							bitmaskAuto = Bitmask.presentverb2participle(bitmaskAuto); //presental to VBN (relaxing the error measure)
					}

					// Once the flag is set, by the manual line or by an earlier candidate, the
					// remaining candidates of this token are not scored.
					if (bProblematicManualTagging)
						continue;

					// A candidate hits if it matches a manual tag, or if the manual tags accept
					// the definite-article prefix on their own (a test that does not depend on the
					// candidate), or if a preposition prefix in the manual tags meets a candidate
					// that is exactly the preposition base form.
					if (compare(bitmasksMan, bitmaskAuto) || compare(bitmasksMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)
							|| (bitmasksMan.contains(Bitmask.PREFIX_FUNCTION_PREPOSITION) && bitmaskAuto == Bitmask.BASEFORM_POS_PREPOSITION) 
							|| specialAzRak(tokenMan, bitmasksMan, bitmaskAuto)) {

						tpauto++;
						bhitauto = true;
					}
					else {											
						fpauto++;
					}
				}
				
				bhitkbest = false;
				// Scored with the same rule as the automatic candidates, against the same manual
				// set.
				for (iter = bitmasksKbest.iterator(); iter.hasNext();) {
					long bitmaskKbest = iter.next();

					if (bitmaskKbest == -1) {
						bProblematicManualTagging = true;
					} else {
						bitmaskKbest = Bitmask.ATprep2Prep(bitmaskKbest);
						if (!_bType)
							bitmaskKbest = Bitmask.presentverb2participle(bitmaskKbest); //presental to VBN (relaxing the error measure)
					}

					if (bProblematicManualTagging)
						continue;				

					if (compare(bitmasksMan, bitmaskKbest) || compare(bitmasksMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) || 
							(bitmasksMan.contains(Bitmask.PREFIX_FUNCTION_PREPOSITION) && bitmaskKbest == Bitmask.BASEFORM_POS_PREPOSITION) ||
							specialAzRak(tokenMan, bitmasksMan, bitmaskKbest)) {
						tpkbest++;
						bhitkbest = true;
					} else
						fpkbest++;
				}
				

				// a -1 in any of the three files leaves the token out of the token counts
				if (bProblematicManualTagging) {
					prevlineMan = lineMan;
					continue;
				}
				// BEGIN: error analysis
				if (!bhitauto) {				
					fpauto2++;
					// The entry gives up to five words around the token, then the token with its
					// first manual tag, then each candidate on its own indented line.
					sbauto.append(getContext(sentencelines, i-2, i+2));
					sbauto.append("\n");
					sbauto.append(tokenMan); sbauto.append("\t"); sbauto.append(Tag.toString(bitmasksMan.first(), false)); sbauto.append("\n");
					for (long b : bitmasksAuto) {
						sbauto.append("\t"); sbauto.append(Tag.toString(b, true)); sbauto.append("\n");
					}
				} else {
					tpauto2++;
				}
				if (!bhitkbest) {
					fpkbest2++;
					sbkbest.append(getContext(sentencelines, i-2, i+2));
					sbkbest.append("\n");
					sbkbest.append(tokenMan); sbkbest.append("\t"); sbkbest.append(Tag.toString(bitmasksMan.first(), false)); sbkbest.append("\n");
					for (long b : bitmasksKbest) {
						sbkbest.append("\t"); sbkbest.append(Tag.toString(b, true)); sbkbest.append("\n");
					}
				} else {
					tpkbest2++;
				}
				if (!bhitauto) {				
					autoerr.add(sbauto.toString());
				}
				if (!bhitkbest) {
					kbesterr.add(sbkbest.toString());
					// Counts a k-best miss as a proper-name error when no candidate agrees with
					// the manual tag on being a proper name. For example, a manual proper name
					// with only non-proper-name candidates counts, but a single proper-name
					// candidate among them stops it from counting.
					long manbitmask = bitmasksMan.first();
					boolean bmanpn = Tag.isPN(manbitmask);
					boolean bpn = true;
					for (long kbestbitmask : bitmasksKbest) {
						if (Tag.isPN(kbestbitmask) == bmanpn) {
							bpn = false;
						}
					}
					if (bpn) kbestpnerr++;
					kbesterrs++; 
				}
				if (!bhitkbest && bhitauto) {				
					kbestonlyerr.add(sbkbest.toString());
				}
				// END: error analysis
				
				
				prevlineMan = lineMan;
			}
			// skip the sentence separator line
			lineAuto = _inauto.readLine();
			lineKbest = _inkbest.readLine();
		}

		// Each ratio is computed in double, so if nothing was scored it prints NaN instead of
		// throwing.
		System.out.println("auto precision: " + (double)tpauto/ (tpauto + fpauto));
		System.out.println("auto precision2: " + (double)tpauto2/ (tpauto2 + fpauto2));
		System.out.println("kbest precision: " + (double)tpkbest/ (tpkbest + fpkbest));
		System.out.println("kbest precision2: " + (double)tpkbest2/ (tpkbest2 + fpkbest2));
		// The percentage divides by every k-best miss counted in kbesterrs, including tokens the
		// automatic output also missed.
		System.out.println("proper-noun kbest-only errors precision: " + kbestpnerr/(double)kbesterrs*100 + "%");
		
		Logger.logln("--------------Auto erros:\n");
		for (String str : autoerr) {
			Logger.logln(str);
		}
		Logger.logln("\n\n--------------Kbest erros:\n");
		for (String str : kbesterr) {
			Logger.logln(str);
		}
		Logger.logln("\n\n-----------------Kbest-only erros:\n");
		for (String str : kbestonlyerr) {
			Logger.logln(str);
		}
	}

	/**
	 * Returns the first space-separated field of sentence lines start through end inclusive,
	 * clamped to the sentence. For i=0 the range -2..2 becomes 0..2, which gives at most three
	 * words.
	 */
	private String getContext(List<String> sent, int start, int end) {
		StringBuilder sb = new StringBuilder();
		for (int i=Math.max(0, start); i<=Math.min(sent.size()-1, end); i++) {
			sb.append(sent.get(i).split(" ")[0]);
			sb.append(" ");
		}
		return sb.toString().trim();		
	}

	/**
	 * Returns true as soon as any manual bitmask accepts the candidate, and an empty manual set
	 * returns false. The rules are tried in order: a manual tag with no base-form POS accepts
	 * anything, copula and verb stand in for each other, proper name and punctuation stand in for
	 * each other in either direction, a candidate with only prefix bits is accepted, and then
	 * Bitmask.compare decides.
	 */
	private boolean compare(Set<Long> bitmasksMan, long bitmaskAuto) {
		for (long bitmaskMan : bitmasksMan) {
			if ((bitmaskMan & Bitmask.BASEFORM_POS) == 0) return true;
			if ((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_COPULA && 
					(bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_VERB) return true;
			if ((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_VERB &&
					(bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_COPULA) return true;

			if ((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME && 						                           //deal with propername
					(bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PUNCUATION) return true;
			if ((bitmaskAuto & Bitmask.BASEFORM_POS) == 0 && (bitmaskAuto & Bitmask.SUFFIX_MASK) == 0 && (bitmaskAuto & Bitmask.PREFIX_MASK) != 0) return true; //punctuation/number is always counted as correct
			if ((bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME && 						                           //deal with propername
					(bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PUNCUATION) return true;

			if (Bitmask.compare(bitmaskMan, bitmaskAuto)) return true;

			// proper names match regardless of the definite article
			if (((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME)) {
				if (Bitmask.compare(Bitmask.removeItem(bitmaskMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE),
						Bitmask.removeItem(bitmaskAuto, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE))) return true;
			}
		}
		return false;
	}

	/**
	 * Returns false for every input, so it adds no hits to the scoring loops.
	 */
	private static boolean specialAzRak(String token, TreeSet<Long> bitmasksMan, long bitmaskAuto) {
		return false;
	}

	/**
	 * Expects the manual, automatic and k-best file paths, plus an optional fourth argument -type
	 * that turns on type matching; any other argument count prints usage and exits with status 0.
	 */
	public static void main(String args []){
		if (!(args.length == 3 || args.length == 4)) {
			System.err.println("Usage: java renretra.application.TagCom2 -Xmx2G -XX:MaxPermSize=512m -cp ~/freespace/jars/trove-2.0.2.jar:. <tagged file> <auto tagged file> [-type (include pos-type matching - default no)]");
			System.exit(0);
		}

		try {
			Logger.initLogger("/freespace/phd/someuser/TagComPreRe4.log");
			TagComPreRe4 tc = new TagComPreRe4(new BufferedReader( new InputStreamReader( new FileInputStream(args[0]),"UTF-8")),
					new BufferedReader( new InputStreamReader( new FileInputStream(args[1]),"UTF-8" )),      
					new BufferedReader( new InputStreamReader( new FileInputStream(args[2]),"UTF-8" )),
					(args.length == 4 && args[3].equals("-type")));
			tc.compare();
		}
		catch(Exception e){
			System.out.println(e);
			Logger.logln(e);
			e.printStackTrace();
			System.exit(1);
		}
	}
}
