/*
 * Holds three state counts, reads them as three integer tokens, and writes them back space
 * separated in the same prefix, baseform, suffix order. A line written by toFile can therefore be
 * read again by the tokenizer constructor.
 */
package renretra.prob;

import java.io.PrintStream;
import java.util.StringTokenizer;

public class PossibleStatesNum {
	public int _possiblePrefixStatesNum; //Pm
	public int _possibleBaseformStatesNum; //Bm
	public int _possibleSuffixStatesNum; //Sm

	public PossibleStatesNum() {
		_possiblePrefixStatesNum = 0;
		_possibleBaseformStatesNum = 0;
		_possibleSuffixStatesNum = 0;
	}

	public PossibleStatesNum(StringTokenizer st) {
		_possiblePrefixStatesNum = Integer.parseInt(st.nextToken());
		_possibleBaseformStatesNum = Integer.parseInt(st.nextToken());
		_possibleSuffixStatesNum = Integer.parseInt(st.nextToken());
	}

	/**
	 * Sum of the three counts; for 2, 5 and 1 it returns 8.
	 */
	public int getTotalPossibleStateNum() {
		return (_possiblePrefixStatesNum + _possibleBaseformStatesNum + _possibleSuffixStatesNum);
	}

	public void toFile(PrintStream out) {
		out.print(_possiblePrefixStatesNum + " " + _possibleBaseformStatesNum + " " + _possibleSuffixStatesNum);
	}
}
