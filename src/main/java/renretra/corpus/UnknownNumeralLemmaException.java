/*
 * A checked exception for a numeral word that has no numeral lemma.
 */
package renretra.corpus;

public class UnknownNumeralLemmaException extends Exception
{
};
