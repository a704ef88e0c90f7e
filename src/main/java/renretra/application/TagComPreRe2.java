/*
 * Measures how often automatic morphological analyses agree with manual ones, reading two
 * token-per-line files in step. compare checks that both lines carry the same token, normalizes
 * both sides' bitmasks, and scores each automatic analysis as a hit or miss against the manual
 * set. It prints a per-analysis and a per-token precision when the manual file ends. The private
 * compare decides a match, with relaxed rules for copulas, verbs, proper names, punctuation and
 * prefix-only analyses.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.Tag;
import renretra.util.Bitmask;
import renretra.util.Dir;
import renretra.util.Logger;

class TagComPreRe2 {
	
	protected BufferedReader _inman;
	protected BufferedReader _inauto;

	protected Map<Long, Map<Long, Map<Long, Integer>>> _errorsMap;
	
	public static Set<String> setAzRak = new TreeSet<String>();

	public int _itotalUnknownTokens;
	public int _iresolvedUnknownTokens;
	public int _iresolvedPOSUnknownTokens;
	public int _iresolvedReducedUnknownTokens;

	public int _iunknownerr; 
	public int _iunknownposerr;
	public int _iunknownreducederr;
	

	boolean _bType;
	
	TagComPreRe2(BufferedReader inman, BufferedReader inauto, boolean bType) throws IOException{
		this(inman, inauto, Dir.TAGGER_HOMEDIR + "lexicon", Dir.TAGGER_HOMEDIR + "known-bitmasks", bType);
	}

	/**
	 * TYPE_MASK is ORed into the static Bitmask.EVALUATION_MASK and nothing here clears it, so it
	 * stays set for later instances in the same JVM.
	 */
	TagComPreRe2(BufferedReader inman, BufferedReader inauto, String lexiconfile, String knownBitmaskFile, boolean bType) throws IOException{
		super();
		_inman = inman;		
		_inauto = inauto;
		_errorsMap = new TreeMap<Long, Map<Long,Map<Long,Integer>>>();
		resestCounters();
		_bType = bType;
		
		if(_bType) {
			Bitmask.EVALUATION_MASK |= Bitmask.TYPE_MASK;
		}
		
	}

	
	private void resestCounters() {

	}
	/**
	 * Reads both files in step. A line holds a token and then numeric bitmasks. The run ends when
	 * the manual file ends; if the auto file ends first, the program exits with status 1.
	 */
	public void compare() throws Exception{
		Set<String> problemWords = new TreeSet<String>();
		
		String lineMan = null;
		String prevlineMan = null;
		String lineAuto = null;
		int linem = 1;
		int linea = 1;
		
		// tp and fp count single automatic analyses; tp2 and fp2 count tokens, a token being a hit
		// if any of its analyses matches.
		int tp = 0;
		int fp = 0;

		int tp2 = 0;
		int fp2 = 0;
		
		
		for(;;){
			prevlineMan = lineMan;
			lineMan = _inman.readLine();
			linem++;
			
			lineAuto = _inauto.readLine();
			linea++;					

			if(lineMan==null){
				// With no counted analyses the division is 0.0/0 and prints NaN.
				System.out.println("precision: " + ((double)tp/(tp+fp)));
				System.out.println("precision2: " + ((double)tp2/(tp2+fp2)));
				return;
			}

			lineMan = lineMan.trim();
			
			if(lineAuto==null){
				System.err.println("Error: Input files do not have the same lines number");
				System.exit(1);
			}//fi
			lineAuto = lineAuto.trim();
			// A blank line in both files separates sentences and is skipped uncounted.
			if( ((lineMan.equals("")) && (lineAuto.equals(""))) ) {
				continue;
			}
			// After a manual line starting with '.', '?' or '!', the automatic file may hold an
			// extra blank line; one more auto read keeps the files aligned.
			if(lineAuto.equals("") && (prevlineMan.startsWith(". ") || prevlineMan.startsWith("? ") || prevlineMan.startsWith("! "))) { 
				lineAuto = _inauto.readLine();
				linea++;
			}
			
			StringTokenizer stMan = new StringTokenizer(lineMan);
			StringTokenizer stAuto = new StringTokenizer(lineAuto);
			
			String tokenMan = stMan.nextToken();
			String tokenAuto = stAuto.nextToken();
			
			if(!tokenMan.equals(tokenAuto) && lineMan.contains("\"")) {
				//tokens differ on a line with a quote: skip ahead in both files
				lineMan = _inman.readLine();
				linem++;
				
				lineAuto = _inauto.readLine();
				lineAuto = _inauto.readLine();
				lineAuto = _inauto.readLine();				
				linea+=3;
				
				stMan = new StringTokenizer(lineMan);
				stAuto = new StringTokenizer(lineAuto);
								
				tokenMan = stMan.nextToken();
				tokenAuto = stAuto.nextToken();
				
			}
			// A mismatch aborts the whole run, naming both line counters.
			if(!TagCom.equalsToken(tokenMan, tokenAuto)) {
				throw new Exception("Error: Input files do not have the same token at man line " + (linem) + "(auto line " + linea + "): man - " + tokenMan + ", auto: " + tokenAuto);
			}
			
			
			boolean bProblematicManualTagging = false;
			
			//collect man diagnostics
			TreeSet<Long> bitmasksMan = new TreeSet<Long>();
			while(stMan.hasMoreElements()){				
				long bitmask = Long.parseLong(stMan.nextToken());
				// -1 marks an unusable manual tagging; the rest of the line is ignored, and the
				// token then adds to no counter.
				if(bitmask==-1) {
					bProblematicManualTagging = true;
					break;
				}
				
				bitmask = Bitmask.ATprep2Prep(bitmask);
				if(!_bType) {
					bitmask = Bitmask.presentverb2participle(bitmask);
				}
				bitmasksMan.add(bitmask);
			}//elihw

			
			//collect auto diagnostics
			TreeSet<Long> bitmasksAuto = new TreeSet<Long>();
			// The TreeSet drops duplicate automatic analyses, so each distinct value counts once
			// toward tp or fp.
			while(stAuto.hasMoreElements()){
				bitmasksAuto.add(Long.parseLong(stAuto.nextToken()));
			}//elihw
			
			boolean bhit = false;
			
			
			for(long bitmaskAuto: bitmasksAuto) {
				
				// The flag is never reset inside this loop. Every later auto analysis of the token
				// is skipped, and the token counts toward neither tp2 nor fp2.
				if(bitmaskAuto==-1) {
					bProblematicManualTagging = true;
				} else {
					bitmaskAuto = Bitmask.ATprep2Prep(bitmaskAuto);
					
					if(!_bType) {
						bitmaskAuto = Bitmask.presentverb2participle(bitmaskAuto);
					}
				}
				
				if(bProblematicManualTagging) {
					continue;
				}
				
				// A hit also comes when a manual analysis is the bare definite-article prefix,
				// whatever the auto side is.
				if(compare(bitmasksMan, bitmaskAuto) || 
						compare(bitmasksMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) ||
						(bitmasksMan.contains(Bitmask.PREFIX_FUNCTION_PREPOSITION) && bitmaskAuto==(Bitmask.BASEFORM_POS_PREPOSITION)) ||
							specialAzRak(tokenMan, bitmasksMan, bitmaskAuto)) {
					// Each matching analysis adds to tp, so a token with three matching analyses
					// adds three; the third alternative accepts a bare preposition POS when the
					// manual set holds the preposition prefix.
					tp++;
					bhit = true;					
				} else {
					fp++;
				}
				
				
				
				
			}//rof
			
			// A token without a hit is logged with its first manual tag and all its automatic
			// analyses.
			if(bhit) {
				tp2++;
			} else if(!bProblematicManualTagging) {
				fp2++;
				
				Logger.logln(tokenMan + " (" + Tag.toString(bitmasksMan.first(), false) + ")");
				for(long b: bitmasksAuto) {
					Logger.logln("\t" + Tag.toString(b, true));
				}				
			}
		}//rof
		

	}
	
	/**
	 * True as soon as any manual bitmask matches. Relaxed rules come first: a manual analysis with
	 * no base-form POS matches anything, copula and verb match each other both ways, as do proper
	 * name and punctuation, and so does an auto analysis with no POS or suffix bits but some
	 * prefix bits. Then Bitmask.compare is tried, and for a manual proper name once more with the
	 * definite-article prefix removed from both. An empty manual set gives false.
	 */
	private boolean compare(Set<Long> bitmasksMan, long bitmaskAuto) {
		
		for(long bitmaskMan: bitmasksMan) {
			if(
				((bitmaskMan & Bitmask.BASEFORM_POS)==0x0l) ||
				(((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_COPULA) && ((bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_VERB)) ||
				(((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_VERB) && ((bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_COPULA)) ||
				((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PROPERNAME) && ((bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PUNCUATION) ||
				((bitmaskAuto & Bitmask.BASEFORM_POS)==0x0) && ((bitmaskAuto & Bitmask.SUFFIX_MASK)==0x0) && ((bitmaskAuto & Bitmask.PREFIX_MASK)!=0x0) ||
				((bitmaskAuto & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PROPERNAME) && ((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PUNCUATION)
			){
				return true;
			}
			
			if(Bitmask.compare(bitmaskMan, bitmaskAuto)) {
				return true;
			}

			if(((bitmaskMan & Bitmask.BASEFORM_POS)==Bitmask.BASEFORM_POS_PROPERNAME) && 
					(Bitmask.compare(Bitmask.removeItem(bitmaskMan, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE), Bitmask.removeItem(bitmaskAuto, Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)))) {
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean specialAzRak(String token, TreeSet<Long> bitmasksMan, long bitmaskAuto) {
		return false;
	}
		
	

	/**
	 * Type mode is on only when the third argument is exactly -type; any other third value runs
	 * without it.
	 */
	public static void main (String[] args){
		if(args.length!=2 && args.length!=3){
			System.err.println("Usage: java renretra.application.TagCom2 -Xmx2G -XX:MaxPermSize=512m -cp ~/freespace/jars/trove-2.0.2.jar:. <tagged file> <auto tagged file> [-type (include pos-type matching - default no)]");
			System.exit(0);
		}//fi
		try{
			Logger.initLogger("/freespace/phd/user1/TagComPreRe2.log");
			
			(new TagComPreRe2(new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8")), new BufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")),
					 (args.length==3 && args[2].equals("-type")))).compare();
		}catch(Exception e){
			// Exceptions are printed and logged, and the exit status is 1.
			System.out.println(e);
			Logger.logln(e);
			e.printStackTrace();
			System.exit(1);
		}//yrt
	}//main

}//ssalc
