/*
 * The data of a tagged corpus: every token read (with its analyses), the distinct analyses, and
 * the frequencies of token strings, tags and lemmas. Written by toFile as the sections
 *   ###LEMMAS### <n> then "index lemma freq"     ###TAGS### <n> then "index bitmask freq"
 *   ###TOKENS### <n> then "index token freq"     ###ANALS### <n> then one analysis a line:
 *   "tokenIndex bitmask lemmaIndex base prefixes suffix", prefixes as str:bitmask joined by ","
 *   "-" for no prefix or no suffix, and NO_BASE for no base.
 * printCompactData writes the compact corpus data (CompactCorpusData's file) of the tokens.
 */
package renretra.corpus;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.util.MyBufferedReader;

public class CorpusData
{
    /**
     * Written in place of an empty base word so that each ANALS line still splits into six
     * whitespace-separated fields; the reader turns it back into "".
     */
    protected static final String NO_BASE = "#NO-BASE#";

    /**
     * Every token passed to addToken, in arrival order, with repeats kept; printCompactData walks
     * this list.
     */
    public List<Token> _tokens = new ArrayList<Token>();
    /**
     * Ordered by Anal.compareTo, so an analysis seen on several occurrences of a token is stored
     * once, and the ANALS section is written in this order.
     */
    protected TreeSet<Anal> _anals = new TreeSet<Anal>();
    /**
     * Insertion order matters: indexes() numbers keys by first appearance, and toFile writes in
     * the same order. For tokens "a", "b", "a", "a" gets index 0 with freq 2 and "b" gets index 1
     * with freq 1.
     */
    protected Map<String, Integer> _wordFreqs = new LinkedHashMap<String, Integer>();
    /**
     * Sorted by signed bitmask, so the index written for a tag is its rank in this order.
     */
    protected Map<Long, Integer> _tagFreqs = new TreeMap<Long, Integer>();
    protected Map<String, Integer> _lemmaFreqs = new LinkedHashMap<String, Integer>();

    public CorpusData()
    {
    }

    /**
     * Counts the token string and each analysis's tag and lemma, and keeps the token and its
     * analyses.
     */
    public void addToken(Token token)
    {
        _tokens.add(token);
        inc(_wordFreqs, token.getStr());
        for (AnalProb analProb : token.getAnals())
        {
            Anal anal = analProb.getAnal();
            _anals.add(anal);
            inc(_tagFreqs, anal.getTag().getBitmask());
            inc(_lemmaFreqs, anal.getLemma().getStr());
        }
    }

    /**
     * Adds one to the count of key, starting a missing key at 1.
     */
    private static <K> void inc(Map<K, Integer> map, K key)
    {
        Integer freq = map.get(key);
        map.put(key, freq == null ? 1 : freq + 1);
    }

    public int getWordFreq(String token)
    {
        Integer freq = _wordFreqs.get(token);
        return freq == null ? 0 : freq;
    }

    //////////////////////////////////////////////////////////////////////
    public void toFile(PrintStream out)
    {
        // Built from the same maps the loops below iterate, so the index each section writes
        // matches the index the ANALS lines refer to.
        Map<String, Integer> lemmaIndexes = indexes(_lemmaFreqs);
        Map<String, Integer> tokenIndexes = indexes(_wordFreqs);
        out.println(Defs.LEMMAS_SESSION);
        out.println(_lemmaFreqs.size());
        for (Map.Entry<String, Integer> entry : _lemmaFreqs.entrySet())
            new Lemma(entry.getKey(), entry.getValue(), lemmaIndexes.get(entry.getKey())).toFile(out);
        out.println(Defs.TAGS_SESSION);
        out.println(_tagFreqs.size());
        // The index is the tag's position in bitmask order; the reader keeps only bitmask and
        // freq.
        int i = 0;
        for (Map.Entry<Long, Integer> entry : _tagFreqs.entrySet())
        {
            Tag tag = new Tag(entry.getKey());
            tag.setIndex(i++);
            tag.setFreq(entry.getValue());
            tag.toFile(out);
        }
        out.println(Defs.TOKENS_SESSION);
        out.println(_wordFreqs.size());
        for (Map.Entry<String, Integer> entry : _wordFreqs.entrySet())
            out.println(tokenIndexes.get(entry.getKey()) + " " + entry.getKey() + " " + entry.getValue());
        out.println(Defs.ANALS_SESSION);
        out.println(_anals.size());
        for (Anal anal : _anals)
        {
            String prefixes = "";
            // Each prefix prints as "str:bitmask". The reader splits at the last ':', so the
            // bitmask is whatever follows the final colon.
            for (Affix prefix : anal.getPrefixes())
                prefixes += (prefixes.equals("") ? "" : Defs.SET_DELIMITER) + prefix;
            AffixInterface suffix = anal.getSuffix();
            out.println(tokenIndexes.get(anal.getTokenStr()) + " " + anal.getTag().getBitmask() + " "
                + lemmaIndexes.get(anal.getLemma().getStr()) + " " + (anal.getWordStr().equals("") ? NO_BASE : anal.getWordStr()) + " "
                + (prefixes.equals("") ? "-" : prefixes) + " " + (suffix == null ? "-" : suffix));
        }
        out.flush();
    }

    /**
     * Numbers the keys 0, 1, 2, ... in the map's iteration order. ret.size() before each put is
     * the next free index.
     */
    private static Map<String, Integer> indexes(Map<String, Integer> freqs)
    {
        Map<String, Integer> ret = new HashMap<String, Integer>();
        for (String key : freqs.keySet())
            ret.put(key, ret.size());
        return ret;
    }

    //////////////////////////////////////////////////////////////////////
    public CorpusData(MyBufferedReader in) throws WrongCorpusDataInputFileFormatException, WordMissingException,
        ArrayNotInitializedException, WrongIndexException, MissingTmpWordStringException
    {
        // readCount skips forward to each marker, so the sections must appear in the order toFile
        // writes them. An earlier marker placed later in the file is passed over, and the read
        // ends with "missing".
        try {
            List<String> lemmas = new ArrayList<String>();
            int n = CompactCorpusData.readCount(in, Defs.LEMMAS_SESSION);
            for (int i = 0; i < n; i++)
            {
                // The lemma's position in this list, not any index in the line, is what lemma
                // indexes in ANALS resolve to.
                Lemma lemma = new Lemma(in.readLine());
                lemmas.add(lemma.getStr());
                _lemmaFreqs.put(lemma.getStr(), lemma.getFreq());
            }
            n = CompactCorpusData.readCount(in, Defs.TAGS_SESSION);
            for (int i = 0; i < n; i++)
            {
                Tag tag = new Tag(in.readLine());
                _tagFreqs.put(tag.getBitmask(), tag.getFreq());
            }
            n = CompactCorpusData.readCount(in, Defs.TOKENS_SESSION);
            List<Token> tokens = new ArrayList<Token>();
            for (int i = 0; i < n; i++)
            {
                StringTokenizer st = new StringTokenizer(in.readLine());
                // The written index column is skipped. The token's position in tokens is the index
                // ANALS lines use.
                st.nextToken();
                // One Token per TOKENS line, so after reading, _tokens holds one token per
                // distinct string rather than one per occurrence as addToken builds it.
                Token token = new Token(st.nextToken());
                _wordFreqs.put(token.getStr(), Integer.parseInt(st.nextToken()));
                tokens.add(token);
                _tokens.add(token);
            }
            n = CompactCorpusData.readCount(in, Defs.ANALS_SESSION);
            for (int i = 0; i < n; i++)
            {
                StringTokenizer st = new StringTokenizer(in.readLine());
                int tokenIndex = Integer.parseInt(st.nextToken());
                // Rejects an ANALS line whose token index falls outside the TOKENS section just
                // read.
                if (tokenIndex < 0 || tokenIndex >= tokens.size())
                    throw new WordMissingException("token index " + tokenIndex + " at line " + in.getLineNumber());
                long bitmask = Long.parseLong(st.nextToken());
                int lemmaIndex = Integer.parseInt(st.nextToken());
                if (lemmaIndex < 0 || lemmaIndex >= lemmas.size())
                    throw new WrongIndexException(lemmaIndex, "lemma index at line " + in.getLineNumber());
                Token token = tokens.get(tokenIndex);
                // The lemma is rebuilt with freq 1; its true frequency lives only in _lemmaFreqs.
                Anal anal = new Anal(token.getStr(), bitmask, new Lemma(lemmas.get(lemmaIndex), 1, lemmaIndex), st.nextToken().replace(NO_BASE, ""));
                String prefixes = st.nextToken();
                if (!prefixes.equals("-"))
                    for (String prefix : prefixes.split(Defs.SET_DELIMITER))
                        anal.addPrefix(prefix.substring(0, prefix.lastIndexOf(':')), Long.parseLong(prefix.substring(prefix.lastIndexOf(':') + 1)));
                String suffix = st.nextToken();
                if (!suffix.equals("-"))
                    anal.setSuffix(suffix.substring(0, suffix.lastIndexOf(':')), Long.parseLong(suffix.substring(suffix.lastIndexOf(':') + 1)));
                // Added with weight 1; once every line is read, the loop below calls
                // uniformAnalDist on each token.
                token.addAnal(anal, 1);
                _anals.add(anal);
            }
            for (Token token : _tokens)
                token.uniformAnalDist();
        } catch (IOException | RuntimeException e) {
            throw new WrongCorpusDataInputFileFormatException(in.getLineNumber(), e.toString());
        }
    }

    /**
     * Writes the compact corpus data of the tokens: token strings and whole bitmasks (bTokens), or
     * prefixes, base words, suffixes and the end-of-sentence words and tags; bWordFreq: with the
     * frequency column.
     */
    public void printCompactData(PrintStream out, boolean bTokens, boolean bWordFreq)
    {
        // Tokens go in corpus order, so word and tag indexes follow first appearance.
        CompactCorpusData compactData = new CompactCorpusData(bWordFreq);
        for (Token token : _tokens)
            compactData.addToken(token, bTokens);
        // End-of-sentence symbols are added only in words mode, after all tokens, so their indexes
        // follow those of the corpus symbols.
        if (!bTokens)
            compactData.addEOS();
        compactData.toFile(out);
    }
};
