/*
 * Shared constants for the corpus package: delimiters, section markers, end-of-sentence settings
 * and fixed lemma strings. EOS_STR is the base of the end-of-sentence words, and
 * CompactCorpusDataDB4O looks up the first one as EOS_STR followed by 1.
 */
package renretra.corpus;

public class Defs {
  
  public static final String SET_DELIMITER = ",";
  
  public static final String LEMMA_DELIMITER = "^";

  public static final String LEMMAS_SESSION = "###LEMMAS###";
  public static final String PATTERNS_SESSION = "###PATTERNS###";
  public static final String TAGS_SESSION = "###TAGS###";
  public static final String ANALS_SESSION = "###ANALS###";
  public static final String TOKENS_SESSION = "###TOKENS###";
  public static final String AFFIXES_SESSION = "###AFFIXES###";
  public static final String WORDS_SESSION = "###WORDS###";
  public static final String TAGS_CATEGORIES_INFO_SESSION = "###TAGS-CATEGORIES-INFO###";

  /*
   * END OF SENTENCE (EOS) specifications
   */
  public static final String EOS_STR = "#EndOfSentence#";
  public static final int MAX_EOS_SYMBOLS = 30;  

  public static final int MAX_PREFIXES_NUM = 4;

  /**
   * The pronoun and copula constants hold the same string, so a match on that string alone cannot
   * tell the two apart.
   */
  public static final String PRONOUN_LEMMA_STR = "הוא";
  public static final String COPULA_LEMMA_STR = "הוא";
  public static final String EXISTENTIAL_LEMMA_STR = "יש";
  
}
