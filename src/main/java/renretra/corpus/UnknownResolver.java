/*
 * Proposes tags for a word the lexicon does not know. The model file gives the tag distribution
 * of unknown words, one "bitmask prob" a line; the pattern file gives distributions for word
 * shapes, one "regex bitmask prob" a line. A word matching some patterns gets their tags, any
 * other word the model's; only tags of the given set with probability at least minProb are kept,
 * renormalized to sum to one. Both files are UTF-8.
 */
package renretra.corpus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.util.MyBufferedReader;

public class UnknownResolver
{
    protected Map<Long, Double> _model = new TreeMap<Long, Double>();
    protected Map<String, Map<Long, Double>> _patterns = new LinkedHashMap<String, Map<Long, Double>>();
    protected double _minProb;
    protected Set<Long> _tags;

    //////////////////////////////////////////////////////////////////////
    public UnknownResolver(String ukModelFile, String ukPatternFile, double minProb, Set<Long> tags) throws IOException
    {
        _minProb = minProb;
        _tags = tags;
        for (String[] item : read(ukModelFile, 2))
            _model.put(Long.parseLong(item[0]), Double.parseDouble(item[1]));
        for (String[] item : read(ukPatternFile, 3))
            _patterns.computeIfAbsent(item[0], k -> new TreeMap<Long, Double>()).put(Long.parseLong(item[1]), Double.parseDouble(item[2]));
    }

    private static List<String[]> read(String file, int fields) throws IOException
    {
        List<String[]> ret = new ArrayList<String[]>();
        MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        String line;
        while ((line = in.readLine()) != null)
        {
            StringTokenizer st = new StringTokenizer(line);
            if (st.countTokens() < fields)
                continue;
            String[] item = new String[fields];
            for (int i = 0; i < fields; i++)
                item[i] = st.nextToken();
            ret.add(item);
        }
        in.close();
        return ret;
    }

    /**
     * The proposed tags of the word, each with its probability.
     */
    public Map<Long, Double> resolve(String word)
    {
        Map<Long, Double> dist = new TreeMap<Long, Double>();
        for (Map.Entry<String, Map<Long, Double>> pattern : _patterns.entrySet())
            if (word.matches(pattern.getKey()))
                for (Map.Entry<Long, Double> entry : pattern.getValue().entrySet())
                    dist.merge(entry.getKey(), entry.getValue(), Double::sum);
        if (dist.isEmpty())
            dist.putAll(_model);
        Map<Long, Double> ret = new TreeMap<Long, Double>();
        double sum = 0;
        for (Map.Entry<Long, Double> entry : dist.entrySet())
            if (_tags.contains(entry.getKey()) && entry.getValue() >= _minProb)
            {
                ret.put(entry.getKey(), entry.getValue());
                sum += entry.getValue();
            }
        for (Map.Entry<Long, Double> entry : ret.entrySet())
            entry.setValue(entry.getValue() / sum);
        return ret;
    }
};
