/*
 * Reports tagging accuracy with a correction for proper-name errors, using the counters and error
 * map inherited from TagCom2. printErrors multiplies the POS share of errors, the pattern-and-POS
 * accuracy, a fixed 0.9 and the proper-name share of POS errors into one factor, and scales the
 * unknown-token and accuracy figures by it. It then prints the error map feature by feature,
 * weighting each cell whose row or column tag is a proper name by a resolve rate.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import renretra.corpus.Tag;
import renretra.util.Bitmask;

class TagCom3 extends TagCom2 {

	/**
	 * The unknowns reader is not passed on, and the superclass always gets false as its last
	 * argument.
	 */
	TagCom3(BufferedReader inman, BufferedReader inauto, PrintStream out, BufferedReader unknowns) throws IOException {
		super(inman, inauto, out, false);
	}
	
	/**
	 * Share of base-form POS errors whose outer-key tag is a proper name: 12 such errors out of 80
	 * give 0.15. With no errors at all, 0.0/0 yields NaN.
	 */
	protected double getPNErrorRate() {
		int pnerrors = 0;
		int totalerrors = 0;

		Map<Long, Map<Long, Integer>> data = _errorsMap.get(Bitmask.BASEFORM_POS); 
		for(Map.Entry<Long, Map<Long,Integer>> entry: data.entrySet()) {		
			for(Map.Entry<Long, Integer> entry2: entry.getValue().entrySet()){						
				totalerrors += entry2.getValue();
				if(entry.getKey()==Bitmask.BASEFORM_POS_PROPERNAME) {
					pnerrors += entry2.getValue();
				}				
			}
			
		}
		return (double)pnerrors/totalerrors;
	} //getPNErrorRate
	
	@Override
	public void printErrors() {		
		// The product below is the fraction of errors taken as resolved, e.g. 0.95 × 0.9 × 0.15 ×
		// 0.5 ≈ 0.064.
		double poserr = (double)_ePOS/_errorsNum;
		double PoSPatAcc = 1. - (double)_errorsNumPatternPOS/_wordsNumber;
		double pnidentifier_fmeasure = 0.9;
		double PNErrorRate = getPNErrorRate();		
		
		double pnposerrosres = PoSPatAcc * pnidentifier_fmeasure * PNErrorRate * poserr;
		
		// Two resolutions are combined as 1 − (1 − r)(1 − p), so r = 0.6 and p = 0.064 give 1 −
		// 0.4 × 0.936 ≈ 62.6%.
		System.out.println(100.*(1. - ((1.-(double)_iresolvedUnknownTokens/_itotalUnknownTokens)*(1.-pnposerrosres))) + "% of unknown tokens were resolved");
		System.out.println(100.*(1. - ((1.-(double)_iresolvedReducedUnknownTokens/_itotalUnknownTokens)*(1.-pnposerrosres))) + "% of unknown tokens were resolved with POS");
		System.out.println(100.*(1. - ((1.-(double)_iresolvedPOSUnknownTokens/_itotalUnknownTokens)*(1.-pnposerrosres))) + "% of unknown tokens were resolved with POS");
		
		System.out.println((double)_iunknownerr/_errorsNum      + " of the errors caused by unknown tokens");
		System.out.println((double)_iunknownposerr/_errorsNumPatternPOS  +            " of the pos errors caused by unknown tokens");		
		
		System.out.println("poserr = "+poserr);
		System.out.println("PNErrorRate = "+PNErrorRate);
		System.out.println("PN Indentifier: total accuracy improvement: "+pnposerrosres);
		
		System.out.println("Problems with the morphological analyzer " + _iProblematics + " of " + _wordsTotal + " total words ("+100.*((double)_iProblematics/_wordsTotal)+"%)"+System.getProperty("line.separator"));

		System.out.println(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + "Total: " + (_errorsNum) + " of " + _wordsNumber);
		// Errors are scaled by 1 − p before dividing: 50 errors in 1000 words with p = 0.064 give
		// 100 × (1 − 46.8/1000) = 95.32%.
		System.out.println("Accuracy "+ 100.*(1.-((_errorsNum * (1. - pnposerrosres))/_wordsNumber)) +"%");

		System.out.println(System.getProperty("line.separator") + "Pattern and POS:" + (_errorsNumPatternPOS)+ " of " + _wordsNumber);
		System.out.println("Accuracy "+ 100.*(1.-((_errorsNumPatternPOS * (1. - pnposerrosres))/_wordsNumber)) +"%");
		
		
		System.out.println();
		
		
		// The proper-name resolve rate is 1 − PoSPatAcc × 0.9, e.g. 1 − 0.95 × 0.9 = 0.145, the
		// fraction of those errors kept in the printed map.
		printError(1. - PoSPatAcc * pnidentifier_fmeasure);
	
	} //printErrors

	private void printError(double pnResolveRate) {

		_out.println("\n\n\n\n\n=========================== Erros Map ============================\n\n");
		for(Map.Entry<Long, Map<Long, Map<Long, Integer>>> entry: _errorsMap.entrySet()) {		
			printError(entry.getKey(), entry.getValue(), pnResolveRate);
		}
		
	} //printError
	
	/**
	 * The first pass builds the weighted grand total that every printed share divides by, and the
	 * second prints rows and fills columnsum. Column sums go to standard output, not _out, and add
	 * up to 1 when the total is non-zero.
	 */
	private void printError(long feature, Map<Long, Map<Long, Integer>> errorsMap, double pnResolveRate) {
		
		_out.println("\nFeature: " + Tag.toString(feature, true));
		double itotalerrors = 0;

		Map<Long, Double> columnsum = new TreeMap<Long, Double>();
		for(Map.Entry<Long, Map<Long,Integer>> entry: errorsMap.entrySet()) {		
			for(Map.Entry<Long, Integer> entry2: entry.getValue().entrySet()){
				//we must discount pn-pos
				if(entry.getKey()!=Bitmask.BASEFORM_POS_PROPERNAME && entry2.getKey()!=Bitmask.BASEFORM_POS_PROPERNAME) {
					itotalerrors  += (double)entry2.getValue();
				} else {
					itotalerrors += (double)entry2.getValue() * pnResolveRate;
				}
			}
		}
		
		for(Map.Entry<Long, Map<Long,Integer>> entry: errorsMap.entrySet()) {
			printError(entry.getKey(), entry.getValue(), itotalerrors, pnResolveRate, columnsum);
		}
		
		for(Map.Entry<Long, Double> entry: columnsum.entrySet()) {
			System.out.println("Tag:" + Tag.toString(entry.getKey(), true) + " sum: " + (entry.getValue()));
		}
		
	} //printError
	
	/**
	 * Prints the row's share of the grand total, then each cell's weighted count with its share of
	 * the row and of the grand total, adding the latter into columnsum under the column tag.
	 */
	private void printError(long man, Map<Long, Integer> errors, double itotalerrors, double pnResolveRate, Map<Long, Double> columnsum) {
		// The weighted row total, e.g. 7 × 0.145 = 1.015 for a proper-name cell.
		double iposerrors = 0;
		for(Map.Entry<Long, Integer> entry: errors.entrySet()) {
			//we must discount pn-pos
			if(man!=Bitmask.BASEFORM_POS_PROPERNAME && entry.getKey()!=Bitmask.BASEFORM_POS_PROPERNAME) {
				iposerrors += entry.getValue();
			} else {
				iposerrors += entry.getValue() * pnResolveRate;
			}
		}

		_out.println("Tag:" + Tag.toString(man, true) + " (" + iposerrors/itotalerrors + ")");

		for(Map.Entry<Long, Integer> entry: errors.entrySet()) {
			double count = man!=Bitmask.BASEFORM_POS_PROPERNAME && entry.getKey()!=Bitmask.BASEFORM_POS_PROPERNAME? entry.getValue() : entry.getValue() * pnResolveRate;
			_out.println("\t" + Tag.toString(entry.getKey(), true) + ": " + count + " (" + count/iposerrors + ", " + count/itotalerrors + ")");
			Double d = columnsum.get(entry.getKey());
			if(d==null) {
				columnsum.put(entry.getKey(), count/itotalerrors);
			} else {
				columnsum.put(entry.getKey(), d + count/itotalerrors);
			}
		}
	}//printError

	/**
	 * A wrong argument count prints usage and exits with status 0. The fourth path is never
	 * opened, and null is passed in its place.
	 */
	public static void main(String[] args){
		if(args.length!=4){
			System.err.println("Usage: java renretra.application.TagCom3 <tagged file> <auto tagged file> <out file> <unknowns file>");
			System.exit(0);
		}//fi
		try{
			(new TagCom3(new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8")), new BufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")), new PrintStream(new FileOutputStream(args[2]), false, "UTF-8"), null)).compare();
		}catch(Exception e){
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}//yrt
	}//main
}//ssalc
