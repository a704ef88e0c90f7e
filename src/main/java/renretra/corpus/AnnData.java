/*
 * One token's annotation from an .ann file. The annotation value is the short form that
 * Tag.toString(bitmask, true, true, false) prints, in any letter case, with the items in word
 * order: prefix items ("prefix-conjunction", ...), then the base items (the pos first, e.g.
 * "noun,masculine,singular,construct"), then the suffix items ("suffix-possessive,suffix-3",
 * ...), joined by ",". Each prefix is a segment of one letter of the word, except a definite
 * article hidden after a preposition (no "ה" where it would stand), which only sets its bit;
 * _iPrefixesNum counts every prefix item, the hidden article too. The suffix is the last letter.
 * A "cont" item marks a token that continues the previous one: with no pos of its own it takes
 * the previous token's pos. Unless bPresentVerb, a present-tense verb is
 * read as a participle.
 */
package renretra.corpus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import renretra.util.Bitmask;
import renretra.util.Pair;

public class AnnData
{
    private static final Map<String, Long> POS = new HashMap<String, Long>();
    private static final Map<String, Long> ITEMS = new HashMap<String, Long>();
    private static final String CONT = "CONT";
    private static final String DEFINITE_ARTICLE = "ה";

    static
    {
        // the names are Tag's, so an annotation reads back what Tag.toString prints
        long[] fields = { Bitmask.BASEFORM_POS, Bitmask.TYPE_MASK, Bitmask.BASEFORM_GENDER, Bitmask.BASEFORM_NUMBER,
            Bitmask.BASEFORM_PERSON, Bitmask.BASEFORM_STATUS, Bitmask.BASEFORM_TENSE, Bitmask.BASEFORM_POLARITY,
            Bitmask.SUFFIX_FUNCTION, Bitmask.SUFFIX_GENDER, Bitmask.SUFFIX_NUMBER, Bitmask.SUFFIX_PERSON,
            Bitmask.PREFIX_MASK | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE };
        for (int i = fields.length - 1; i >= 0; i--)
        {
            int shift = Long.numberOfTrailingZeros(fields[i]);
            for (long v = 1; (v << shift) <= fields[i] && (v << shift) > 0; v++)
            {
                long bitmask = v << shift;
                if ((bitmask & fields[i]) != bitmask || (i == 0 && bitmask > Bitmask.BASEFORM_POS_UNKNOWN)
                    || (i == fields.length - 1 && Long.bitCount(bitmask) != 1))
                    continue;
                (i == 0 ? POS : ITEMS).put(Tag.toString(bitmask, true, true, false).toUpperCase(), bitmask);
            }
        }
    }

    public String _word;
    public boolean _bCont;
    public int _iPrefixesNum;
    protected long _bitmask;
    protected List<Pair<String, Long>> _prefixes = new ArrayList<Pair<String, Long>>();
    protected List<Pair<String, Long>> _suffixes = new ArrayList<Pair<String, Long>>();

    //////////////////////////////////////////////////////////////////////
    public AnnData(String word, String annString, long prevPOS, boolean bCont, boolean bPresentVerb) throws WrongANNPosFormatException
    {
        _word = word;
        _bCont = bCont;
        _bitmask = 0;
        long suffix = 0;
        boolean bContinuation = false;
        int letter = 0;
        StringTokenizer st = new StringTokenizer(annString.trim().toUpperCase(), ",");
        while (st.hasMoreTokens())
        {
            String item = st.nextToken().trim();
            Long bitmask = ITEMS.get(item);
            if (item.equals(CONT))
                bContinuation = true;
            else if ((_bitmask & Bitmask.BASEFORM_POS) == 0 && POS.containsKey(item))
                _bitmask |= POS.get(item);
            else if (bitmask == null)
                throw new WrongANNPosFormatException(word, annString);
            else if (item.startsWith("PREFIX-"))
            {
                // a definite article hidden after a preposition sets its bit but takes no letter
                if (bitmask != Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE || word.startsWith(DEFINITE_ARTICLE, letter))
                    _prefixes.add(new Pair<String, Long>(word.substring(letter, Math.min(++letter, word.length())), bitmask));
                _bitmask |= bitmask;
                _iPrefixesNum++;
            }
            else if (item.startsWith("SUFFIX-"))
                suffix |= bitmask;
            else
                _bitmask |= bitmask;
        }
        if (bContinuation && (_bitmask & Bitmask.BASEFORM_POS) == 0)
            _bitmask |= prevPOS;
        if (suffix != 0)
        {
            _suffixes.add(new Pair<String, Long>(word.substring(Math.max(word.length() - 1, 0)), suffix));
            _bitmask |= suffix;
        }
        if (!bPresentVerb)
            _bitmask = Bitmask.presentverb2participle(_bitmask);
    }

    public long getPOS()
    {
        return _bitmask & Bitmask.BASEFORM_POS;
    }

    public long getBitmask()
    {
        return _bitmask;
    }

    public List<Pair<String, Long>> getPrefixes()
    {
        return _prefixes;
    }

    public List<Pair<String, Long>> getSuffixes()
    {
        return _suffixes;
    }

    /**
     * The word without the given prefixes; "" when it does not start with them or nothing is left.
     */
    public String getBaseWord(List<Pair<String, Long>> prefixes)
    {
        String prefixStr = "";
        for (Pair<String, Long> prefix : prefixes)
            prefixStr += prefix.getFirst();
        return _word.startsWith(prefixStr) ? _word.substring(prefixStr.length()) : "";
    }
};
