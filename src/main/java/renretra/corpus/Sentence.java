/*
 * A sentence: a live list of tokens in order (removing through getTokens() removes from the
 * sentence), written as plain text, as one line per token, or as a tagged-XML <sentence>.
 */
package renretra.corpus;

import java.util.ArrayList;
import java.util.List;

public class Sentence extends XMLContainer
{
    private static final long serialVersionUID = 1L;

    public enum OutputData { TEXT, FULL }

    protected List<TokenExt> _tokens;

    //////////////////////////////////////////////////////////////////////
    public Sentence()
    {
        _tokens = new ArrayList<TokenExt>();
    }

    /**
     * bGlued: the token follows the previous one with no space between them in the text.
     */
    public void addToken(Token token, boolean bGlued)
    {
        _tokens.add(new TokenExt(token, bGlued));
    }

    public Token getToken(int i)
    {
        return _tokens.get(i)._token;
    }

    public int size()
    {
        return _tokens.size();
    }

    public List<TokenExt> getTokens()
    {
        return _tokens;
    }

    /**
     * The time steps the longest segmentation of the sentence takes: for each token, the most
     * segments (prefixes, base, suffix) among its analyses, at least one.
     */
    public int getSentenceWeight()
    {
        int weight = 0;
        for (TokenExt tokenExt : _tokens)
        {
            int max = 1;
            for (AnalProb analProb : tokenExt._token.getAnals())
                max = Math.max(max, analProb.getAnal().getSegmentsNum());
            weight += max;
        }
        return weight;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString(OutputData outputData)
    {
        StringBuilder ret = new StringBuilder();
        for (TokenExt tokenExt : _tokens)
        {
            if (outputData == OutputData.TEXT)
            {
                if (ret.length() > 0 && !tokenExt._bGlued)
                    ret.append(' ');
                ret.append(tokenExt._token.getOrigStr());
            }
            else
                ret.append(tokenExt._token).append('\n');
        }
        return ret.toString();
    }

    public String toString()
    {
        return toString(OutputData.TEXT);
    }

    //////////////////////////////////////////////////////////////////////
    public String getName()
    {
        return "sentence";
    }

    public String toXML(int id, boolean bSelectionOnly)
    {
        return toXML(id, bSelectionOnly, false);
    }

    /**
     * bScore: write each analysis probability as its score attribute.
     */
    public String toXML(int id, boolean bSelectionOnly, boolean bScore)
    {
        StringBuilder str = new StringBuilder("<sentence id=\"" + id + "\">\n");
        for (int i = 0; i < _tokens.size(); i++)
            str.append(getToken(i).toXML(i + 1, bSelectionOnly, bScore));
        return str.append("</sentence>\n").toString();
    }
};
