/*
 * Layout of the long tag bitmask. Each field is a bit range; its values are distinct numbers
 * inside that range and 0 means "no value". The sign bit is never used, so -1..-30 stay free for
 * the end-of-sentence tags.
 *   bits  0-4  BASEFORM_POS       bits  5-7  BASEFORM_TYPE (pos type)  bits  8-9  BASEFORM_GENDER
 *   bits 10-12 BASEFORM_NUMBER    bits 13-15 BASEFORM_PERSON           bits 16-17 BASEFORM_STATUS
 *   bits 18-20 BASEFORM_TENSE     bits 21-22 BASEFORM_POLARITY
 *   bit  23    PREFIX_FUNCTION_DEFINITEARTICLE (outside PREFIX_MASK and BASEFORM_MASK)
 *   bits 24-30 PREFIX_MASK, one flag bit per prefix function
 *   bits 31-32 SUFFIX_FUNCTION    bits 33-34 SUFFIX_GENDER  bits 35-37 SUFFIX_NUMBER  bits 38-40 SUFFIX_PERSON
 */
package renretra.util;

public class Bitmask {

	public static final long BASEFORM_POS = 0x1fL;
	public static final long BASEFORM_POS_NOUN = 1L;
	public static final long BASEFORM_POS_VERB = 2L;
	public static final long BASEFORM_POS_ADJECTIVE = 3L;
	public static final long BASEFORM_POS_ADVERB = 4L;
	public static final long BASEFORM_POS_PRONOUN = 5L;
	public static final long BASEFORM_POS_PROPERNAME = 6L;
	public static final long BASEFORM_POS_PREPOSITION = 7L;
	public static final long BASEFORM_POS_CONJUNCTION = 8L;
	public static final long BASEFORM_POS_PARTICIPLE = 9L;
	public static final long BASEFORM_POS_COPULA = 10L;
	public static final long BASEFORM_POS_EXISTENTIAL = 11L;
	public static final long BASEFORM_POS_MODAL = 12L;
	public static final long BASEFORM_POS_NEGATION = 13L;
	public static final long BASEFORM_POS_NUMERAL = 14L;
	public static final long BASEFORM_POS_NUMEXP = 15L;
	public static final long BASEFORM_POS_QUANTIFIER = 16L;
	public static final long BASEFORM_POS_INTERROGATIVE = 17L;
	public static final long BASEFORM_POS_INTERJECTION = 18L;
	public static final long BASEFORM_POS_PARTICLE = 19L;
	public static final long BASEFORM_POS_AT_PREP = 20L;
	public static final long BASEFORM_POS_SHEL_PREP = 21L;
	public static final long BASEFORM_POS_TITULAR = 22L;
	public static final long BASEFORM_POS_PREFIX = 23L;
	public static final long BASEFORM_POS_FOREIGN = 24L;
	public static final long BASEFORM_POS_URL = 25L;
	public static final long BASEFORM_POS_JUNK = 26L;
	public static final long BASEFORM_POS_PUNCUATION = 27L;
	public static final long BASEFORM_POS_UNKNOWN = 28L;

	public static final long TYPE_MASK = 0x7L << 5;
	public static final long BASEFORM_TYPE_PERSONAL = 1L << 5;
	public static final long BASEFORM_TYPE_DEMONSTRATIVE = 2L << 5;

	public static final long BASEFORM_GENDER = 0x3L << 8;
	public static final long BASEFORM_GENDER_MASCULINE = 1L << 8;
	public static final long BASEFORM_GENDER_FEMININE = 2L << 8;
	public static final long BASEFORM_GENDER_MASCULINEFEMININE = 3L << 8;

	public static final long BASEFORM_NUMBER = 0x7L << 10;
	public static final long BASEFORM_NUMBER_SINGULAR = 1L << 10;
	public static final long BASEFORM_NUMBER_PLURAL = 2L << 10;
	public static final long BASEFORM_NUMBER_SINGULARPLURAL = 3L << 10;

	public static final long BASEFORM_PERSON = 0x7L << 13;
	public static final long BASEFORM_PERSON_3 = 3L << 13;

	public static final long BASEFORM_STATUS = 0x3L << 16;
	public static final long BASEFORM_STATUS_ABSOLUTE = 1L << 16;
	public static final long BASEFORM_STATUS_CONSTRUCT = 2L << 16;

	public static final long BASEFORM_TENSE = 0x7L << 18;
	public static final long BASEFORM_TENSE_PAST = 1L << 18;
	public static final long BASEFORM_TENSE_PRESENT = 2L << 18;
	public static final long BASEFORM_TENSE_FUTURE = 3L << 18;
	public static final long BASEFORM_TENSE_ALLTIME = 7L << 18;

	public static final long BASEFORM_POLARITY = 0x3L << 21;

	public static final long BASEFORM_MASK = (1L << 23) - 1;

	public static final long PREFIX_FUNCTION_DEFINITEARTICLE = 1L << 23;

	public static final long PREFIX_FUNCTION_CONJUNCTION = 1L << 24;
	public static final long PREFIX_FUNCTION_PREPOSITION = 1L << 25;
	public static final long PREFIX_FUNCTION_RELATIVIZER = 1L << 26;
	public static final long PREFIX_FUNCTION_SUBORDINATINGCONJUNCTION = 1L << 27;
	public static final long PREFIX_FUNCTION_TEMPORALSUBCONJ = 1L << 28;
	public static final long PREFIX_FUNCTION_ADVERB = 1L << 29;
	public static final long PREFIX_FUNCTION_INTERROGATIVE = 1L << 30;
	public static final long PREFIX_MASK = 0x7fL << 24;

	public static final long SUFFIX_FUNCTION = 0x3L << 31;
	public static final long SUFFIX_FUNCTION_POSSESSIVE = 1L << 31;
	public static final long SUFFIX_FUNCTION_PRONOMIAL = 3L << 31;
	public static final long SUFFIX_GENDER = 0x3L << 33;
	public static final long SUFFIX_GENDER_MASCULINE = 1L << 33;
	public static final long SUFFIX_GENDER_MASCULINEFEMININE = 3L << 33;
	public static final long SUFFIX_NUMBER = 0x7L << 35;
	public static final long SUFFIX_NUMBER_SINGULAR = 1L << 35;
	public static final long SUFFIX_NUMBER_SINGULARPLURAL = 3L << 35;
	public static final long SUFFIX_PERSON = 0x7L << 38;
	public static final long SUFFIX_PERSON_3 = 3L << 38;
	public static final long SUFFIX_MASK = 0x3ffL << 31;

	public static final long ALL_MASK = (1L << 41) - 1;

	// the model and (by default) the evaluation ignore the pos type; TagCom* may OR TYPE_MASK in
	public static final long MODEL_MASK = ALL_MASK & ~TYPE_MASK;
	public static long EVALUATION_MASK = ALL_MASK & ~TYPE_MASK;

	public static long removeItem(long bitmask, long items) {
		return bitmask & ~items;
	}

	public static boolean compare(long bitmask1, long bitmask2) {
		return (bitmask1 & EVALUATION_MASK) == (bitmask2 & EVALUATION_MASK);
	}

	// an @-preposition (the accusative marker) counts as a preposition
	public static long ATprep2Prep(long bitmask) {
		if ((bitmask & BASEFORM_POS) == BASEFORM_POS_AT_PREP)
			return (bitmask & ~BASEFORM_POS) | BASEFORM_POS_PREPOSITION;
		return bitmask;
	}

	// a present-tense verb counts as a participle, which carries no tense
	public static long presentverb2participle(long bitmask) {
		if ((bitmask & BASEFORM_POS) == BASEFORM_POS_VERB && (bitmask & BASEFORM_TENSE) == BASEFORM_TENSE_PRESENT)
			return (bitmask & ~(BASEFORM_POS | BASEFORM_TENSE)) | BASEFORM_POS_PARTICIPLE;
		return bitmask;
	}
}
