/*
 * A tag: a bitmask laid out as in util.Bitmask, with an index and a frequency in the corpus
 * data. Its file line (toFile) is "index bitmask freq"; Tag(String) reads that line back (a line
 * holding only a bitmask is read as well). Tags are equal and ordered by bitmask. The static
 * toString methods name the bitmask's fields for the reports.
 */
package renretra.corpus;

import java.io.PrintStream;
import java.util.StringTokenizer;

import renretra.util.Bitmask;

public class Tag extends CorpusItem implements Comparable<Tag> {

	protected long _bitmask;

	// the multi-valued fields, with their names and value names (value v of a field is at index
	// v >> shift of its names; a value without a name prints as that number)
	private static final long[] FIELDS = { Bitmask.BASEFORM_POS, Bitmask.TYPE_MASK, Bitmask.BASEFORM_GENDER,
		Bitmask.BASEFORM_NUMBER, Bitmask.BASEFORM_PERSON, Bitmask.BASEFORM_STATUS, Bitmask.BASEFORM_TENSE,
		Bitmask.BASEFORM_POLARITY, Bitmask.SUFFIX_FUNCTION, Bitmask.SUFFIX_GENDER, Bitmask.SUFFIX_NUMBER,
		Bitmask.SUFFIX_PERSON };
	private static final String[] FIELD_NAMES = { "pos", "type", "gender", "number", "person", "status", "tense",
		"polarity", "suffix-function", "suffix-gender", "suffix-number", "suffix-person" };
	private static final String[][] VALUE_NAMES = {
		{ "", "noun", "verb", "adjective", "adverb", "pronoun", "propername", "preposition", "conjunction",
			"participle", "copula", "existential", "modal", "negation", "numeral", "numexp", "quantifier",
			"interrogative", "interjection", "particle", "at-prep", "shel-prep", "titular", "prefix", "foreign",
			"url", "junk", "punctuation", "unknown" },
		{ "", "personal", "demonstrative", "impersonal", "interrogative", "cardinal", "ordinal", "fractional" },
		{ "", "masculine", "feminine", "masculine-feminine" },
		{ "", "singular", "plural", "singular-plural", "dual", "", "dual-plural" },
		{ "", "1", "2", "3", "any" },
		{ "", "absolute", "construct", "absolute-construct" },
		{ "", "past", "present", "future", "imperative", "to-infinitive", "bare-infinitive", "alltime" },
		{ "", "positive", "negative" },
		{ "", "possessive", "accusative", "pronomial" },
		{ "", "masculine", "feminine", "masculine-feminine" },
		{ "", "singular", "plural", "singular-plural", "dual" },
		{ "", "1", "2", "3", "any" } };
	// the one-bit prefix functions, printed as "prefix=name" or "prefix-name"
	private static final long[] PREFIXES = { Bitmask.PREFIX_FUNCTION_CONJUNCTION, Bitmask.PREFIX_FUNCTION_RELATIVIZER,
		Bitmask.PREFIX_FUNCTION_SUBORDINATINGCONJUNCTION, Bitmask.PREFIX_FUNCTION_TEMPORALSUBCONJ,
		Bitmask.PREFIX_FUNCTION_ADVERB, Bitmask.PREFIX_FUNCTION_INTERROGATIVE, Bitmask.PREFIX_FUNCTION_PREPOSITION,
		Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE };
	private static final String[] PREFIX_NAMES = { "conjunction", "relativizer", "subordinating-conjunction",
		"temporal-subconj", "adverb", "interrogative", "preposition", "definite-article" };

	public Tag(long bitmask) {
		super();
		_bitmask = bitmask;
	}

	public Tag(String line) {
		super();
		StringTokenizer st = new StringTokenizer(line);
		String first = st.nextToken();
		if (!st.hasMoreTokens()) {
			_bitmask = Long.parseLong(first);
			return;
		}
		_index = Integer.parseInt(first);
		_bitmask = Long.parseLong(st.nextToken());
		if (st.hasMoreTokens())
			_freq = Integer.parseInt(st.nextToken());
	}

	public void toFile(PrintStream stream) {
		stream.println(_index + " " + _bitmask + " " + _freq);
	}

	public Long getKey() {
		return _bitmask;
	}

	public long getBitmask() {
		return _bitmask;
	}

	public void setBitmask(long bitmask) {
		_bitmask = bitmask;
	}

	// the base-form part, without prefix, definite article and suffix
	public long getBaseformBitmask() {
		return _bitmask & Bitmask.BASEFORM_MASK;
	}

	public int compareTo(Tag tag) {
		return Long.compare(_bitmask, tag._bitmask);
	}

	public boolean equals(Object o) {
		return o instanceof Tag && ((Tag) o)._bitmask == _bitmask;
	}

	public int hashCode() {
		return Long.hashCode(_bitmask);
	}

	public String toString() {
		return toString(_bitmask);
	}

	public static boolean isPN(long bitmask) {
		return (bitmask & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME;
	}

	// "field=value" items joined by ",", e.g. "pos=noun,gender=masculine,number=singular"
	public static String toString(long bitmask) {
		return toString(bitmask, false);
	}

	// bShort: values only, e.g. "noun,masculine,singular"
	public static String toString(long bitmask, boolean bShort) {
		return toString(bitmask, true, true, !bShort);
	}

	/**
	 * Names the nonzero fields: prefixes, then base form (bBaseform), then suffix (prefixes and
	 * suffix only with bAffixes), as "field=value" (bFieldNames) or as the value alone (affix values then start
	 * with "prefix-"/"suffix-"), joined by "," with no blanks; "" when nothing is set. A negative
	 * bitmask (an end-of-sentence tag) prints as "EOS" and its number.
	 */
	public static String toString(long bitmask, boolean bBaseform, boolean bAffixes, boolean bFieldNames) {
		if (bitmask < 0)
			return "EOS" + (-bitmask);
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < PREFIXES.length && bAffixes; j++)
			if ((bitmask & PREFIXES[j]) != 0)
				append(sb, (bFieldNames ? "prefix=" : "prefix-") + PREFIX_NAMES[j]);
		for (int i = 0; i < FIELDS.length; i++) {
			boolean bSuffix = FIELD_NAMES[i].startsWith("suffix");
			long v = bitmask & FIELDS[i];
			if (v == 0 || (bSuffix ? !bAffixes : !bBaseform))
				continue;
			int iv = (int) (v >>> Long.numberOfTrailingZeros(FIELDS[i]));
			String name = iv < VALUE_NAMES[i].length && !VALUE_NAMES[i][iv].isEmpty() ? VALUE_NAMES[i][iv] : Integer.toString(iv);
			append(sb, bFieldNames ? FIELD_NAMES[i] + "=" + name : (bSuffix ? "suffix-" + name : name));
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String item) {
		if (sb.length() > 0)
			sb.append(',');
		sb.append(item);
	}
}
