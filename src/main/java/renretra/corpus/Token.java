/*
 * A token of a sentence: its normalized string, its surface string, its analyses (each with a
 * probability, kept in insertion order) and the selected (gold or tagger-picked) analysis.
 */
package renretra.corpus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Token extends XMLContainer
{
    private static final long serialVersionUID = 1L;

    protected String _str;
    protected String _origStr;
    protected Set<AnalProb> _anals;
    protected Anal _selectedAnal;
    protected int _index = -1; // the token's word index in tokens-mode compact corpus data, set by the compact-corpus parsers

    //////////////////////////////////////////////////////////////////////
    public Token(String str, String origStr)
    {
        _str = str;
        _origStr = origStr;
        _anals = new LinkedHashSet<AnalProb>();
        _selectedAnal = null;
    }

    public Token(String str)
    {
        this(str, str);
    }

    /**
     * Adds the analysis with the given probability; an analysis already held is not added again.
     */
    public void addAnal(Anal anal, double prob)
    {
        _anals.add(new AnalProb(anal, prob));
    }

    public String getStr()
    {
        return _str;
    }

    public int getIndex()
    {
        return _index;
    }

    public void setIndex(int index)
    {
        _index = index;
    }

    public String getOrigStr()
    {
        return _origStr;
    }

    public Set<AnalProb> getAnals()
    {
        return _anals;
    }

    public boolean hasAnals()
    {
        return !_anals.isEmpty();
    }

    public boolean hasBitmask(long bitmask)
    {
        for (AnalProb analProb : _anals)
            if (analProb.getAnal().getTag().getBitmask() == bitmask)
                return true;
        return false;
    }

    public void uniformAnalDist()
    {
        for (AnalProb analProb : _anals)
            analProb.setProb(1.0 / _anals.size());
    }

    /**
     * The n most probable analyses, most probable first (ties keep insertion order).
     */
    public List<Anal> getMostProbableAnals(int n)
    {
        List<AnalProb> sorted = new ArrayList<AnalProb>(_anals);
        Collections.sort(sorted, new Comparator<AnalProb>() {
            public int compare(AnalProb a, AnalProb b) {
                return Double.compare(b.getProb(), a.getProb());
            }
        });
        List<Anal> ret = new ArrayList<Anal>();
        for (int i = 0; i < n && i < sorted.size(); i++)
            ret.add(sorted.get(i).getAnal());
        return ret;
    }

    //////////////////////////////////////////////////////////////////////
    public Anal getSelectedAnal()
    {
        return _selectedAnal;
    }

    public Anal getSelectedAnalOrFirst()
    {
        if (_selectedAnal != null || _anals.isEmpty())
            return _selectedAnal;
        return _anals.iterator().next().getAnal();
    }

    public void setSelectedAnal(Anal anal)
    {
        _selectedAnal = anal;
    }

    /**
     * Selects the first analysis whose bitmask equals the given one under mask (the whole bitmask
     * when bExact) and, unless bIgnorePattern, whose pattern is patternKey. When none matches, the
     * exception carries, if bArbitrary, the first analysis matching the bitmask alone or else the
     * most probable analysis.
     */
    public void setSelectedAnal(long bitmask, PatternKey patternKey, long mask, boolean bIgnorePattern, boolean bExact, boolean bArbitrary) throws NoAnalysisSelectedException
    {
        if (bExact)
            mask = -1L;
        Anal arbitrary = null;
        for (AnalProb analProb : _anals)
        {
            if ((analProb.getAnal().getTag().getBitmask() & mask) == (bitmask & mask))
            {
                if (bIgnorePattern || analProb.getPattern().getKey().equals(patternKey))
                {
                    _selectedAnal = analProb.getAnal();
                    return;
                }
                if (arbitrary == null)
                    arbitrary = analProb.getAnal();
            }
        }
        if (arbitrary == null && !_anals.isEmpty())
            arbitrary = getMostProbableAnals(1).get(0);
        throw new NoAnalysisSelectedException(bitmask, patternKey, this, bArbitrary ? arbitrary : null);
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        String ret = _origStr + " [";
        for (AnalProb analProb : _anals)
            ret += " (" + analProb + ")";
        return ret + " ]";
    }

    //////////////////////////////////////////////////////////////////////
    public String getName()
    {
        return "token";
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
        String str = "<token id=\"" + id + "\" surface=\"" + escape(_origStr) + "\">\n";
        int i = 1;
        for (AnalProb analProb : _anals)
        {
            boolean bSelected = _selectedAnal != null && _selectedAnal.equals(analProb.getAnal());
            if (!bSelectionOnly || bSelected)
                str += analProb.getAnal().toXML(i, bSelected, bScore ? Double.valueOf(analProb.getProb()) : null);
            i++;
        }
        return str + "</token>\n";
    }
};
