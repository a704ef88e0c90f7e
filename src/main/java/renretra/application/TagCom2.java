/*
 * Compares a reference tagged corpus with an automatically tagged one, line by line, and reports
 * how accurate the automatic tags are. Each non-blank line holds a token followed by numeric tag
 * bitmasks. compare() reads both readers in lockstep, keeps them aligned and normalizes the
 * bitmasks. It then hands each token to checkErrors, which accepts it through the private compare
 * or else bumps the per-feature counters kept in the instance fields. Mismatches are printed per
 * line and fed to addError's nested confusion map, and after input ends printErrors reports
 * accuracies and ratios and then printError dumps that map. Counters are zeroed only in the
 * constructor, so a second compare() on one instance adds to the first run's totals.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.PatternKey;
import renretra.corpus.Tag;
import renretra.lexicon.BGULexicon;
import renretra.util.Bitmask;
import renretra.util.Dir;
import renretra.util.Logger;

/**
 * Holds both input readers, the output stream, the lexicon and every counter, so one instance
 * evaluates one pair of files.
 */
class TagCom2 {

	/**
	 * The first reader supplies reference lines that may carry several bitmasks; from each line of
	 * the second only the first bitmask is read.
	 */
	protected BufferedReader _inman, _inauto;
	protected PrintStream _out;
	/**
	 * The non-total counters and their Total twins are incremented together in checkErrors. The
	 * _e* counters record which feature differed in an error, and one error can raise several of
	 * them.
	 */
	protected int _errorsNum, _errorsNumPattern, _errorsNumPOS, _errorsNumPatternPOS, _errorsNumReduced, _errorsNumRoy, _errorsNumExCons, _errorsNumExDef,
					_errorsTotalNum, _errorsTotalNumPattern, _errorsTotalNumPOS, _errorsTotalNumPatternPOS, _errorsTotalNumReduced, _errorsTotalNumRoy, _errorsTotalNumExCons, _errorsTotalNumExDef,
					_iProblematics, _wordsNumber, _wordsTotal,
					_eStatus, _eTense, _eGender, _eNumber, _ePerson, _ePattern, _ePOS, _eDef, _eUnknown, _eReduced;

/**
 * Keyed by feature mask, then by the reference value of that feature, then by the automatic value,
 * giving a count; addError only ever fills it for the POS feature.
 */
protected Map<Long, Map<Long, Map<Long, Integer>>> _errorsMap;

	/**
	 * Counts errors on three specific literal tokens checked in compare().
	 */
	public int _iET;
	/**
	 * Collects erroneous tokens where some reference analysis equals exactly the preposition POS
	 * value while the automatic POS is proper name.
	 */
	public Set<String> _tmpprep;
	/**
	 * Static, so its contents are shared by all instances; compare() prints it under its own
	 * heading at the end.
	 */
	public static Set<String> setAzRak = new TreeSet<>();

	/**
	 * Counters restricted to tokens the lexicon reports as unknown: how many there are, how many
	 * were fully, POS-wise or reduced-tag-wise resolved, and how many errors of each kind they
	 * caused.
	 */
	public int _itotalUnknownTokens, _iresolvedUnknownTokens, _iresolvedPOSUnknownTokens, _iresolvedReducedUnknownTokens, _iunknownerr, _iunknownposerr, _iunknownreducederr;
	
	BGULexicon	_lexicon;	
	boolean _bType;
	TagCom2(BufferedReader inman, BufferedReader inauto, PrintStream out, boolean bType) throws IOException {
		// Uses the lexicon and known-bitmask files found under the tagger home directory.
		this(inman, inauto, out, Dir.TAGGER_HOMEDIR + "lexicon", Dir.TAGGER_HOMEDIR + "known-bitmasks", bType);
	}

	TagCom2(BufferedReader inman, BufferedReader inauto, PrintStream out, String lexiconfile, String knownBitmaskFile, boolean bType) throws IOException {

		_inman = inman;
		_inauto = inauto;
		_out = out;

		_errorsMap = new TreeMap<Long, Map<Long,Map<Long,Integer>>>();
		_tmpprep = new TreeSet<String>();
		
		resestCounters();

		// Loads the lexicon before the bitmask file is attached; both can throw IOException out of
		// the constructor.
		_lexicon = BGULexicon.fromFile(lexiconfile);
		_lexicon.setKnownBitmasks(knownBitmaskFile);
		
		_bType = bType;
		// EVALUATION_MASK is static and is never cleared here, so once any instance is built with
		// bType set, the type bits stay in effect for the rest of the JVM, including later
		// instances built without it.
		if (bType) Bitmask.EVALUATION_MASK |= Bitmask.TYPE_MASK;
		
	}

	/**
	 * Zeroes every int counter; it does not touch the maps, the sets or the PN counters, which
	 * start at zero from their declarations.
	 */
	private void resestCounters() {
	_errorsNum = 0;
	_errorsNumPOS = 0;
	_errorsNumPattern = 0;
	_errorsNumPatternPOS = 0;
	_errorsNumReduced = 0;
	_errorsNumRoy = 0;
	_errorsNumExCons = 0;
	_errorsNumExDef = 0;
	_errorsTotalNum = 0;
	_errorsTotalNumPOS = 0;
	_errorsTotalNumPattern = 0;
	_errorsTotalNumPatternPOS = 0;
	_errorsTotalNumReduced = 0;
	_errorsTotalNumExCons = 0;
	_errorsTotalNumExDef = 0;
	_errorsTotalNumRoy = 0;
	_iProblematics = 0;
	_wordsNumber = 0;
	_wordsTotal = 0;
	_eStatus = 0;
	_eTense = 0;
	_eGender = 0;
	_eNumber = 0;
	_ePerson = 0;
	_ePattern = 0;
	_ePOS = 0;
	_eReduced = 0;
	_eDef = 0;
	_eUnknown = 0;
	_iET = 0;
	_itotalUnknownTokens = 0;
	_iresolvedUnknownTokens = 0;
	_iresolvedPOSUnknownTokens = 0;
	_iresolvedReducedUnknownTokens = 0;
	_iunknownerr = 0;
	_iunknownposerr = 0;
	_iunknownreducederr = 0;
	}
	
	/**
	 * Reads one line from each file per iteration and stops when the reference file ends; any
	 * extra lines left in the automatic file are ignored.
	 */
	public void compare() throws Exception {
		Set <String> tmppropro = new TreeSet<String>();
		
		String lineMan = null, lineAuto = null, prevlineMan = null;
		StringTokenizer stMan, stAuto;
		String tokenMan, tokenAuto;
		int linem = 1, linea = 1;
		long bitmaskAuto;

		while (true) {
			prevlineMan = lineMan;
			lineMan = _inman.readLine();
			lineAuto = _inauto.readLine();
			if (lineMan == null)
				break;

			// Blank handling compares trimmed lines, so a line holding only whitespace counts as a
			// sentence separator.
			lineMan = lineMan.trim();

			// If the auto file ends first, the run stops with exit status 1 and no report.
			if (lineAuto == null) {
				System.err.println("Error: Input files do not have the same lines number");
				System.exit(1);
			}
			lineAuto = lineAuto.trim();

			// the auto file may have an extra empty line after a sentence-ending mark
			if ((lineMan.equals("") && lineAuto.equals("")))
				;
			else {
				// A blank automatic line after a reference line starting with ". ", "? " or "! "
				// is dropped by reading the next automatic line, which restores the alignment. On
				// the very first iteration prevlineMan is still null.
				if (lineAuto.equals("") && (prevlineMan.startsWith(". ") || prevlineMan.startsWith("? ") || prevlineMan.startsWith("! "))) {
					lineAuto = _inauto.readLine();
					++linea;
				}

				// Counts every non-blank pair, problematic ones included; it is the denominator of
				// the analyzer-problem ratio.
				++_wordsTotal;
				
				stMan = new StringTokenizer(lineMan);
				stAuto = new StringTokenizer(lineAuto);
				// The first whitespace-separated token is the word; the rest of the line is
				// bitmasks.
				tokenMan = stMan.nextToken();
				tokenAuto = stAuto.nextToken();

				// token mismatch on a quoted line: skip one manual line and three auto lines
				if (tokenMan.equals(tokenAuto))
					;
				else if (lineMan.contains("\"")) {
					// Example: if the reference line is a quote token and the tokens differ, the
					// next reference line is compared with the automatic line three lines further
					// on.
					lineMan = _inman.readLine();
					linem++;
					lineAuto = _inauto.readLine();
					lineAuto = _inauto.readLine();
					lineAuto = _inauto.readLine();
					linea += 3;
					stMan = new StringTokenizer(lineMan);
					stAuto = new StringTokenizer(lineAuto);
					tokenMan = stMan.nextToken();
					tokenAuto = stAuto.nextToken();
				}

				// After the realignment the tokens must match by TagCom.equalsToken, otherwise the
				// whole run aborts with both line counters in the message.
				if (!TagCom.equalsToken(tokenMan, tokenAuto)) {
					throw new Exception("Error: Input files do not have the same token at man line "+linem+"(auto line "+linea+"): man - "+tokenMan+", auto: " + tokenAuto);
				}

				boolean bProblematicManualTagging = false;

				// The TreeSet sorts ascending and drops duplicates, so first() is the numerically
				// smallest analysis. That analysis is the one checkErrors and addError use as the
				// reference tag.
				TreeSet<Long> bitmasksMan = new TreeSet<Long>();
				while (stMan.hasMoreElements()) {
					long bitmask = Long.parseLong(stMan.nextToken());

					// The remaining bitmasks on the line are not read once -1 is seen.
					if (bitmask == -1) { // problematic / non-static manual tagging
						bProblematicManualTagging = true;
						break;
					}
					
					// The same normalizations are applied to the automatic bitmask below, so both
					// sides are compared in one form; the participle mapping applies only when
					// type evaluation is off.
					bitmask = Bitmask.ATprep2Prep(bitmask);  // transfer @prep to prep
					
					if (!_bType) bitmask = Bitmask.presentverb2participle(bitmask);
					
					bitmasksMan.add(bitmask);

				}
				
				// Only one automatic bitmask is read; anything after it on the line is ignored.
				bitmaskAuto = Long.parseLong(stAuto.nextToken());

				if (bitmaskAuto == -1) { // problematic / non-static auto tagging
					// A -1 on the automatic side also diverts the word to _iProblematics instead
					// of scoring it.
					bProblematicManualTagging = true;
				} else {
					bitmaskAuto = Bitmask.ATprep2Prep(bitmaskAuto);
					if (!_bType) bitmaskAuto = Bitmask.presentverb2participle(bitmaskAuto);
				}

				if (!bProblematicManualTagging) {

					// Unknown status is decided from the reference token against the loaded
					// lexicon.
					boolean bunknown = _lexicon.isUnknown(tokenMan);
					if (bunknown) ++_itotalUnknownTokens;

					// Only logs; the token is still scored even though its automatic tag has no
					// POS bits.
					if ((bitmaskAuto & Bitmask.BASEFORM_POS)==0L) Logger.logln("WARNING: (bitmaskAuto & pos) = 0 for token " + tokenAuto + ", bitmaskAuto = " + bitmaskAuto);
					
					// A reference line with a token but no bitmasks leaves the set empty, and
					// first() in checkErrors then throws NoSuchElementException, which main
					// reports before exiting with status 1.
					if (checkErrors(tokenMan, bitmasksMan, bitmaskAuto, bProblematicManualTagging)) {

						if (tokenMan.equals("את") || tokenMan.equals("של") || tokenMan.equals("על"))
							++_iET;

						if (bitmasksMan.contains(Bitmask.BASEFORM_POS_PREPOSITION) && (bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME)
							_tmpprep.add(tokenMan);

						// Each error line shows both line counters, the token, every reference
						// analysis and the automatic tag.
						_out.print("Line " + linem+"(auto line "+linea+")" + ":\t" + tokenMan + "\t[");
						for (Long bitmask : bitmasksMan) {
							_out.print(Tag.toString(bitmask)+"\t");
						}
						_out.println("] " + Tag.toString(bitmaskAuto));
						// Only the smallest reference analysis enters the confusion map, even when
						// another analysis was closer.
						addError(bitmasksMan.first(), bitmaskAuto);
						
						if ((bitmasksMan.first() & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PRONOUN && (bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME)
						tmppropro.add(tokenMan);

						// Updating Unknown tokens-errors counters
						
						if (bunknown) {
							++_iunknownerr;
							// An unknown token's POS error is counted only if no reference
							// analysis shares the automatic POS. Its reduced error is counted only
							// if none equals the automatic tag once status and definite-article
							// bits are removed.
							boolean bposerror = true, breducederror = true;
							for (Long bitmask : bitmasksMan) {
								if ((bitmask & Bitmask.BASEFORM_POS) == (bitmaskAuto & Bitmask.BASEFORM_POS))
									bposerror = false;
								if (Bitmask.removeItem(bitmask, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) == 
										Bitmask.removeItem(bitmaskAuto, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)) {
									breducederror = false;
								}
							}
							if (bposerror) ++_iunknownposerr;
							if (breducederror) ++_iunknownreducederr;
						}

						// a wrongly tagged unknown token may still have the right POS or reduced tag
						if (bunknown) {
							// Unlike the loop above, these checks use only first(), so a token
							// counted as an error can still count as resolved here.
							if ((bitmasksMan.first() & Bitmask.BASEFORM_POS) == (bitmaskAuto & Bitmask.BASEFORM_POS))
								++_iresolvedPOSUnknownTokens;
							if (Bitmask.removeItem(bitmasksMan.first(), Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) == 
									Bitmask.removeItem(bitmaskAuto, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE))
								++_iresolvedReducedUnknownTokens;
						}
	
					} else {
						// A correct unknown token counts as resolved on all three measures.
						if (bunknown) { // correctly tagged unknown token
							++_iresolvedUnknownTokens;
							++_iresolvedPOSUnknownTokens;
							++_iresolvedReducedUnknownTokens;
						}
					}

					// Denominator of every accuracy figure; problematic words are excluded from
					// it.
					++_wordsNumber;
				} else
					++_iProblematics;
			}

			// Both counters also advance on blank lines; they exist only for messages.
			++linem;
			++linea;
		}

		// Runs after all input is read, followed by the collected token lists.
		printErrors();
		
		_out.println("\n\n\n---------------------------- pronoun - propername -----------------------------");
		for (String str : tmppropro)
			_out.println(str);
		
		_out.println("\n\n\n ------------- _iET " + _iET + " -----------------------");
		
		_out.println("\n\n\n ------------- preposition errors -----------------------");
		for (String str : _tmpprep)
			_out.println(str);
		
		_out.println("\n\n\n--------------- Az Rak -------\n");
		for (String str : setAzRak)
			_out.println(str);
	}

	/**
	 * Returns true as soon as any reference analysis is accepted against the automatic tag; an
	 * empty set returns false.
	 */
	private boolean compare(Set<Long> bitmasksMan, long bitmaskAuto) {

		for (Iterator<Long> itr = bitmasksMan.iterator(); itr.hasNext();) {
			long bitmaskMan = itr.next();

			// A reference analysis with no POS bits accepts any automatic tag.
			if ((bitmaskMan & Bitmask.BASEFORM_POS) == 0)  // for marks, undefined, unknown etc.
				return true;

			// Copula and verb are accepted for each other in both directions.
			if ((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_COPULA && (bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_VERB)
				return true;
			
			if ((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_VERB && (bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_COPULA)
				return true;
			
			// Proper name and punctuation are accepted for each other in both directions.
			if ((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PROPERNAME && (bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PUNCUATION) return true;
			
			// Depends only on the automatic tag: no POS bits, no suffix bits, but some prefix
			// bits. It still runs inside the loop, so it needs at least one reference analysis.
			if ((bitmaskAuto & Bitmask.BASEFORM_POS)==0 && (bitmaskAuto & Bitmask.SUFFIX_MASK)==0 && (bitmaskAuto & Bitmask.PREFIX_MASK)!=0) return true;
			
			if ((bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PROPERNAME && (bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PUNCUATION) return true;
			
			if (Bitmask.compare(bitmaskMan, bitmaskAuto))
				return true;

			// For a proper-name reference analysis, a difference only in the definite-article
			// prefix is accepted.
			if ((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PROPERNAME && Bitmask.compare(Bitmask.removeItem(bitmaskMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE),Bitmask.removeItem(bitmaskAuto, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)))
				return true;
			
		}

		return false;
	}

	/**
	 * iTotalPN counts tokens whose smallest reference analysis is a proper name and iResPN those
	 * credited as resolved. The two Auto counters do the same for the automatic tag, feeding
	 * recall and precision in printErrors.
	 */
	public int	iTotalPN = 0;
	public int iResPN = 0;
	
	public int iTotalAutoPN = 0;
	public int iResAutoPN = 0;

	
	private static boolean specialAzRak(String token, TreeSet<Long> bitmasksMan, long bitmaskAuto) {
		return false;
	}

	/**
	 * Returns false when the token is accepted and true when it is an error. The PN totals are
	 * raised before the test, so they cover every scored token.
	 */
	public boolean checkErrors(String token, TreeSet<Long> bitmasksMan, long bitmaskAuto, boolean bProblematicManualTagging) {

		long bitmaskMan = bitmasksMan.first();

		if ((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) iTotalPN++;
		if ((bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) iTotalAutoPN ++;
		
		// The second clause passes a constant in place of the auto tag. A token is accepted if
		// some manual analysis matches the bare definite-article prefix. It is also accepted if a
		// manual analysis is the bare preposition prefix and the auto tag equals exactly the
		// preposition POS with no other bits.
		if ((compare(bitmasksMan, bitmaskAuto)) || compare(bitmasksMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) ||
				(bitmasksMan.contains(Bitmask.PREFIX_FUNCTION_PREPOSITION) && bitmaskAuto == Bitmask.BASEFORM_POS_PREPOSITION) ||
					 specialAzRak(token, bitmasksMan, bitmaskAuto)) {

			if ((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) iResPN++;
			if ((bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) iResAutoPN++;
			
			return false;
		} 

		// From here on the token is an error, and each later test only classifies it.
		++_errorsTotalNum;
		++_errorsNum;

		// Tense differences count except when the reference tense is past, present or future and
		// the automatic tense is the all-time value; for example, reference past with automatic
		// all-time is not a tense error.
		if ((bitmaskMan & Bitmask.BASEFORM_TENSE) != (bitmaskAuto & Bitmask.BASEFORM_TENSE) &&
				!(((bitmaskMan & Bitmask.BASEFORM_TENSE)==Bitmask.BASEFORM_TENSE_PAST || (bitmaskMan & Bitmask.BASEFORM_TENSE)==Bitmask.BASEFORM_TENSE_PRESENT || (bitmaskMan & Bitmask.BASEFORM_TENSE)==Bitmask.BASEFORM_TENSE_FUTURE) && (bitmaskAuto & Bitmask.BASEFORM_TENSE)==Bitmask.BASEFORM_TENSE_ALLTIME))
			++_eTense;
		
		if ((bitmaskMan & Bitmask.BASEFORM_STATUS) != (bitmaskAuto & Bitmask.BASEFORM_STATUS))	++_eStatus;
		if ((bitmaskMan & Bitmask.BASEFORM_GENDER) != (bitmaskAuto & Bitmask.BASEFORM_GENDER))
			++_eGender;
		if ((bitmaskMan & Bitmask.BASEFORM_NUMBER) != (bitmaskAuto & Bitmask.BASEFORM_NUMBER))
			++_eNumber;
		if ((bitmaskMan & Bitmask.BASEFORM_PERSON) != (bitmaskAuto & Bitmask.BASEFORM_PERSON))
			++_ePerson;
		if ((bitmaskMan & Bitmask.BASEFORM_POS) != (bitmaskAuto & Bitmask.BASEFORM_POS))
			++_ePOS;
		// The _e* feature counters are reported later as a share of errors, while the _errorsNum*
		// group below becomes accuracy out of all scored words.
		if (!(PatternKey.getPatternKey(bitmaskMan).equals(PatternKey.getPatternKey(bitmaskAuto))))
			++_ePattern;
		if ((bitmaskMan & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != (bitmaskAuto & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE))
			++_eDef;

		// Reduced comparison ignores status and definite-article bits.
		if (Bitmask.removeItem(bitmaskMan, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != 
			Bitmask.removeItem(bitmaskAuto, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE))
			++_eReduced;

		if (PatternKey.getPatternKey(bitmaskMan).compareTo(PatternKey.getPatternKey(bitmaskAuto)) != 0) {
			++_errorsNumPattern;
			++_errorsTotalNumPattern;
		}
		if ((bitmaskMan & Bitmask.BASEFORM_POS) != (bitmaskAuto & Bitmask.BASEFORM_POS)) {
			++_errorsNumPOS;
			++_errorsTotalNumPOS;
		}
		
		// A token that failed the match still counts as resolved for the PN figures when its POS
		// and pattern key both agree.
		if ((bitmaskMan & Bitmask.BASEFORM_POS)==(bitmaskAuto & Bitmask.BASEFORM_POS) && PatternKey.getPatternKey(bitmaskMan).compareTo(PatternKey.getPatternKey(bitmaskAuto)) == 0) {
			if ((bitmaskAuto & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) iResAutoPN ++;
			if ((bitmaskMan & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) iResPN++;
			
		} else {
		++_errorsNumPatternPOS;
		++_errorsTotalNumPatternPOS;
		}
		// Fails if the tags differ outside status and definiteness, or if the pattern keys differ.
		if (Bitmask.removeItem(bitmaskMan, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != Bitmask.removeItem(bitmaskAuto, Bitmask.BASEFORM_STATUS | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)
				|| PatternKey.getPatternKey(bitmaskMan).compareTo(PatternKey.getPatternKey(bitmaskAuto)) != 0) {
			++_errorsNumReduced;
			++_errorsTotalNumReduced;
		}
		// Removes number, gender, person, tense, polarity, suffix and prefix bits, then compares
		// what remains together with the pattern key.
		if (Bitmask.removeItem(bitmaskMan, Bitmask.BASEFORM_NUMBER | Bitmask.BASEFORM_GENDER | Bitmask.BASEFORM_PERSON | Bitmask.BASEFORM_TENSE | Bitmask.BASEFORM_POLARITY | Bitmask.SUFFIX_MASK | Bitmask.PREFIX_MASK) != Bitmask.removeItem(bitmaskAuto, Bitmask.BASEFORM_NUMBER | Bitmask.BASEFORM_GENDER | Bitmask.BASEFORM_PERSON
				| Bitmask.BASEFORM_TENSE | Bitmask.BASEFORM_POLARITY | Bitmask.SUFFIX_MASK | Bitmask.PREFIX_MASK) || PatternKey.getPatternKey(bitmaskMan).compareTo(PatternKey.getPatternKey(bitmaskAuto)) != 0) {
			++_errorsNumRoy;
			++_errorsTotalNumRoy;
		}
		// Ignores only the status bits.
		if (Bitmask.removeItem(bitmaskMan, Bitmask.BASEFORM_STATUS) != Bitmask.removeItem(bitmaskAuto, Bitmask.BASEFORM_STATUS)
				|| PatternKey.getPatternKey(bitmaskMan).compareTo(PatternKey.getPatternKey(bitmaskAuto)) != 0) {
			++_errorsNumExCons;
			++_errorsTotalNumExCons;
		}
		// Ignores only the definite-article bit.
		if (Bitmask.removeItem(bitmaskMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != Bitmask.removeItem(bitmaskAuto, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)
				|| PatternKey.getPatternKey(bitmaskMan).compareTo(PatternKey.getPatternKey(bitmaskAuto)) != 0) {
			++_errorsNumExDef;
			++_errorsTotalNumExDef;
		}

		return true;
	}

	/**
	 * Accuracy is 100 times (1 − errors/words); for example, 50 errors in 1000 scored words gives
	 * 95%. These are double divisions, so a zero denominator yields NaN or Infinity rather than an
	 * exception.
	 */
	public void printErrors() {
		
		// The unknown-token lines go to standard output only, as percentages of all unknown
		// tokens.
		System.out.println(100 * ((double)_iresolvedUnknownTokens/_itotalUnknownTokens) + "% of unknown tokens were morfologically disambiguated");
		System.out.println(100 * ((double)_iresolvedReducedUnknownTokens/_itotalUnknownTokens) + "% of unknown tokens were reduced tagged");
		System.out.println(100 * ((double)_iresolvedPOSUnknownTokens/_itotalUnknownTokens) + "% of unknown tokens were pos tagged");
		
		// These three are fractions, not percentages, of the matching error totals.
		System.out.println((double)_iunknownerr/_errorsNum + " of the errors caused by unknown tokens");
		System.out.println((double)_iunknownreducederr/_eReduced + " of the reduced errors caused by unknown tokens");
		System.out.println((double)_iunknownposerr/_ePOS + " of the pos errors caused by unknown tokens");
		
		_out.println("Problems with the morphological analyzer " + _iProblematics + " of " + _wordsTotal + " total words (" + 100 * ((double) _iProblematics / _wordsTotal) + "%)" + System.getProperty("line.separator"));
		_out.println(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + "Total: " + _errorsNum + " of " + _wordsNumber);
		_out.println("Accuracy " + 100 * (1 - (double) _errorsNum / _wordsNumber) + "%");
		_out.println(System.getProperty("line.separator") + "Pattern Only: " + _errorsNumPattern + " of " + _wordsNumber);
		_out.println("Accuracy " + 100 * (1 - (double) _errorsNumPattern / _wordsNumber) + "%");
		_out.println(System.getProperty("line.separator") + "POS Only: " + _errorsNumPOS + " of " + _wordsNumber);
		_out.println("Accuracy " + 100 * (1 - (double) _errorsNumPOS / _wordsNumber) + "%");
		_out.println(System.getProperty("line.separator") + "Pattern and POS:" + _errorsNumPatternPOS + " of " + _wordsNumber);
		_out.println("Accuracy " + 100 * (1 - (double) _errorsNumPatternPOS / _wordsNumber) + "%");

		// SAME for STDOUT
		 
		System.out.println(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator")
				+ "Total: " + _errorsNum + " of " + _wordsNumber);
		System.out.println("Accuracy " + 100 * (1 - (double) _errorsNum / _wordsNumber) + "%");
		System.out.println(System.getProperty("line.separator") + "Pattern Only: "
				+ _errorsNumPattern + " of " + _wordsNumber);
		System.out.println("Accuracy " + 100
				* (1 - (double) _errorsNumPattern / _wordsNumber) + "%");
		System.out.println(System.getProperty("line.separator") + "POS Only: "
				+ _errorsNumPOS + " of " + _wordsNumber);
		System.out.println("Accuracy " + 100 * (1 - (double) _errorsNumPOS / _wordsNumber)
				+ "%");
		System.out
				.println(System.getProperty("line.separator")
						+ "pattern+pos+def+status: " + _errorsNumRoy + " of "
						+ _wordsNumber);
		System.out.println("Accuracy " + 100 * (1 - (double) _errorsNumRoy / _wordsNumber)
				+ "%");
		System.out.println(System.getProperty("line.separator")
				+ "Excluding status and definiteness:"
				+ _errorsNumReduced + " of " + _wordsNumber);
		System.out.println("Accuracy " + 100
				* (1 - (double) _errorsNumReduced / _wordsNumber) + "%");
		System.out.println(System.getProperty("line.separator")
				+ "Excluding status:"	+ _errorsNumExCons + " of " + _wordsNumber);
		System.out.println("Accuracy " + 100 * (1 - (double) _errorsNumExCons / _wordsNumber)
				+ "%");
		System.out.println(System.getProperty("line.separator")
				+ "Excluding definiteness:" + _errorsNumExDef + " of " + _wordsNumber);
		System.out
				.println("Accuracy " + 100 * (1 - (double) _errorsNumExDef / _wordsNumber)
						+ "%");
		System.out
				.println(System.getProperty("line.separator") + "Pattern and POS:"
						+ _errorsNumPatternPOS + " of " + _wordsNumber);
		System.out.println("Accuracy " + 100
				* (1 - (double) _errorsNumPatternPOS / _wordsNumber) + "%");
		
		// Recall divides credited reference proper names by all reference proper names, and
		// precision does the same on the automatic side.
		double pn_recall = (double)iResPN/iTotalPN; 
		System.out.println(System.getProperty("line.separator")
				+ "PN Recall: resolved propername: " + iResPN + " of " + iTotalPN);
		System.out.println("Accuracy " + 100
				* pn_recall + "%");
		
		double pn_precision = (double)iResAutoPN/iTotalAutoPN;
		System.out.println(System.getProperty("line.separator")
				+ "PN Precision: correct resolved propername: " + iResAutoPN + " of " + iTotalAutoPN);
		System.out.println("Accuracy " + 100
				* pn_precision + "%");
		
		// Harmonic mean: with precision 0.8 and recall 0.6 it is 2·0.48/1.4 ≈ 0.686.
		System.out.println(System.getProperty("line.separator") + "PN F-measure " + 2*pn_precision*pn_recall/(pn_precision+pn_recall));
		
		// Each feature line gives its count as a fraction of all errors; one error can add to
		// several lines.
		_out.println("\n\nDefinite Erros: " + _eDef + " of total " + _errorsNum + " errors (" + (double) _eDef / _errorsNum + ")");
		_out.println("Tanse Erros: " + _eTense + " of total " + _errorsNum + " errors (" + (double) _eTense / _errorsNum + ")");
		_out.println("Status Erros: " + _eStatus + " of total " + _errorsNum + " errors (" + (double) _eStatus / _errorsNum + ")");
		_out.println("Gender Erros: " + _eGender + " of total " + _errorsNum + " errors (" + (double) _eGender / _errorsNum + ")");
		_out.println("Number Erros: " + _eNumber + " of total " + _errorsNum + " errors (" + (double) _eNumber / _errorsNum + ")");
		_out.println("Person Erros: " + _ePerson + " of total " + _errorsNum + " errors (" + (double) _ePerson / _errorsNum + ")");
		_out.println("POS Erros: " + _ePOS + " of total " + _errorsNum + " errors " + (double) _ePOS / _errorsNum + ")");
		_out.println("Pattern Erros: " + _ePattern + " of total " + _errorsNum + " errors " + (double) _ePattern / _errorsNum + ")");
		_out.println("Unknown Words Erros: " + _eUnknown + " of total " + _errorsNum + " errors " + (double) _eUnknown / _errorsNum + ")");
		// The confusion map comes last, after every summary figure.
		printError();
		
	}
	
	/**
	 * Arguments are the reference file, the automatic file, the output file and an optional
	 * literal "-type" that turns on type evaluation.
	 */
	public static void main(String[] args) {

		// A wrong argument count prints usage and exits with status 0.
		if (args.length != 3 && args.length != 4) {
			System.err.println(
					"Usage: java renretra.application.TagCom2 -Xmx2G -XX:MaxPermSize=512m -cp ~/freespace/jars/trove-2.0.2.jar:. <tagged file> <auto tagged file> <out file> [-type (include pos-type matching - default no)]");
			System.exit(0);
		}

		try {
			// The logger is set up before construction, so warnings issued during compare() reach
			// it.
			Logger.initLogger("/freespace/phd/tagger/TagCom2.log");

			(new TagCom2(new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8")),
					new BufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")),
					new PrintStream(new FileOutputStream(args[2]), false, "UTF-8"),
					args.length == 4 && args[3].equals("-type"))).compare();
		} catch (Exception e) {
			// Any exception, including a token mismatch, is printed and ends the process with
			// status 1.
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Records only the POS confusion between the given reference and automatic tags.
	 */
	private void addError(long man, long auto) {
		addError(Bitmask.BASEFORM_POS, man, auto);
	}
	
	private void addError(long feature, long man, long auto) {
		// Both tags are masked to the feature first, so only that feature's values form the keys.
		man &= feature;
		auto &= feature;
		
		// The outer map is created per feature on first use.
		Map<Long, Map<Long, Integer>> errorsMap = _errorsMap.get(feature);
		if (errorsMap == null) {
			errorsMap = new TreeMap<Long, Map<Long,Integer>>();
			_errorsMap.put(new Long(feature), errorsMap);
		}
		
		addError(errorsMap, man, auto);
	}

	private void addError(Map<Long, Map<Long, Integer>> errorsMap, long man, long auto) {
		// Equal feature values are not recorded. For example, reference POS A with automatic POS B
		// seen twice leaves inner[A][B] = 2.
		if (man != auto) {
			Map<Long, Integer> errvalues;
			Long errorvalue;
			Integer errorcounter;
			
			Long mankey = new Long(man);
			errvalues = errorsMap.get(mankey);
			if (errvalues == null) {
				errvalues = new TreeMap<Long, Integer>();
				errorsMap.put(mankey, errvalues);
			}			

			errorvalue = new Long(auto);
			errorcounter = errvalues.get(errorvalue);
			if (errorcounter == null)
				errorcounter = new Integer(0);
			errvalues.put(errorvalue, new Integer(errorcounter.intValue()+1));
		}
	}

	/**
	 * Features print in ascending key order because the map is a TreeMap.
	 */
	private void printError() {
		
		_out.println("\n\n\n\n\n=========================== Erros Map ============================\n\n");

		for (Map.Entry<Long, Map<Long, Map<Long, Integer>>> entry : _errorsMap.entrySet())
			printError(entry.getKey(), entry.getValue());
	}

	private void printError(long feature, Map<Long, Map<Long, Integer>> errorsMap) {
		
		_out.println("\nFeature: " + Tag.toString(feature, true));

		// Sums every count for the feature, giving the denominator for both ratios printed per
		// entry.
		int itotalerrors = 0;
		for (Map<Long, Integer> poserror : errorsMap.values())
			for (Integer counter : poserror.values())
				itotalerrors += counter.intValue();

		for (Map.Entry<Long, Map<Long, Integer>> entry : errorsMap.entrySet())
			printError(entry.getKey(), entry.getValue(), itotalerrors);
	}

	/**
	 * Prints this reference value's share of all errors, then each automatic value with its share
	 * of this value's errors and of all errors. For example, with 10 total, 4 here and 3 for one
	 * automatic value, this prints 0.4, and then 0.75 and 0.3.
	 */
	private void printError(long man, Map<Long, Integer> errors, int itotalerrors) {
		
		int iposerrors = 0;
		for (Integer counter : errors.values())
			iposerrors += counter.intValue();
		
		_out.println("Tag:" + Tag.toString(man, true) + " (" + ((double)iposerrors/itotalerrors) + ")");

		for (Map.Entry<Long, Integer> entry : errors.entrySet()) {
			int count = entry.getValue();
			_out.println("\t" + Tag.toString(entry.getKey(), true) + " (" + entry.getKey() + "): " + count + " (" + ((double)count/iposerrors) + ", " + ((double)count/itotalerrors) + ")");
		}			
	}

}
