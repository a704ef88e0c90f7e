/*
 * A checked exception for a numeral word that has no numeral lemma.
 */
package renretra.corpus;

public class UnknownNumeralLemmaException extends Exception
{
    protected String _lemma;

    //////////////////////////////////////////////////////////////////////
    public UnknownNumeralLemmaException(String lemma)
    {
        _lemma = lemma;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Unknown numeral lemma: " + _lemma;
    }
};
