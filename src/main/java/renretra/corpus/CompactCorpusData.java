/*
 * The word and tag dictionaries of a corpus in memory: word string <-> zero-based index and tag
 * bitmask <-> zero-based index, with optional frequencies. The file (UTF-8) is
 *   ###WORDS###             ###TAGS###
 *   <n>                     <m>
 *   <index> <word> [<freq>] <index> <bitmask> [<freq>]    (one line per entry, in index order)
 * so a tag line is what new Tag(String) reads. Indexes are kept as read: in a words file the
 * end-of-sentence words #EndOfSentence#1..30 and tags -1..-30 keep their consecutive indexes.
 */
package renretra.corpus;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;
import renretra.util.Mute;

public class CompactCorpusData implements CompactCorpusDataInterface
{
    protected List<String> _words = new ArrayList<String>();
    protected List<Integer> _wordFreqs = new ArrayList<Integer>();
    protected Map<String, Integer> _wordIndexes = new HashMap<String, Integer>();
    protected List<Long> _tags = new ArrayList<Long>();
    protected List<Integer> _tagFreqs = new ArrayList<Integer>();
    protected Map<Long, Integer> _tagIndexes = new HashMap<Long, Integer>();
    protected boolean _bWordFreq;
    protected boolean _bChanged;

    /**
     * An empty table; bWordFreq: the file written by toFile(PrintStream) carries the frequencies.
     */
    public CompactCorpusData(boolean bWordFreq)
    {
        _bWordFreq = bWordFreq;
        _bChanged = false;
    }

    //////////////////////////////////////////////////////////////////////
    public CompactCorpusData(MyBufferedReader in) throws IOException, WrongCorpusDataInputFileFormatException
    {
        _bWordFreq = false;
        try {
            int n = readCount(in, Defs.WORDS_SESSION);
            for (int i = 0; i < n; i++)
            {
                StringTokenizer st = new StringTokenizer(in.readLine());
                int index = Integer.parseInt(st.nextToken());
                String word = st.nextToken();
                if (index != _words.size())
                    throw new WrongCorpusDataInputFileFormatException(in.getLineNumber(), "word index " + index + " out of order");
                _bWordFreq = st.hasMoreTokens();
                _wordIndexes.put(word, index);
                _words.add(word);
                _wordFreqs.add(_bWordFreq ? Integer.parseInt(st.nextToken()) : 1);
            }
            n = readCount(in, Defs.TAGS_SESSION);
            for (int i = 0; i < n; i++)
            {
                Tag tag = new Tag(in.readLine());
                if (tag.getIndex() != _tags.size())
                    throw new WrongCorpusDataInputFileFormatException(in.getLineNumber(), "tag index " + tag.getIndex() + " out of order");
                _tagIndexes.put(tag.getBitmask(), _tags.size());
                _tags.add(tag.getBitmask());
                _tagFreqs.add(tag.getFreq());
            }
        } catch (RuntimeException e) {
            throw new WrongCorpusDataInputFileFormatException(in.getLineNumber(), e.toString());
        }
        _bChanged = false;
    }

    // skips to the section marker and reads the count line after it (CorpusData's file too)
    static int readCount(MyBufferedReader in, String session) throws IOException, WrongCorpusDataInputFileFormatException
    {
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals(session))
            ;
        if (line == null)
            throw new WrongCorpusDataInputFileFormatException(in.getLineNumber(), "missing " + session);
        return Integer.parseInt(in.readLine().trim());
    }

    //////////////////////////////////////////////////////////////////////
    public void toFile(PrintStream out)
    {
        toFile(out, _bWordFreq);
    }

    /**
     * bWordFreq: write the frequency column of words and tags.
     */
    public void toFile(PrintStream out, boolean bWordFreq)
    {
        out.println(Defs.WORDS_SESSION);
        out.println(_words.size());
        for (int i = 0; i < _words.size(); i++)
            out.println(i + " " + _words.get(i) + (bWordFreq ? " " + _wordFreqs.get(i) : ""));
        out.println(Defs.TAGS_SESSION);
        out.println(_tags.size());
        for (int i = 0; i < _tags.size(); i++)
            out.println(i + " " + _tags.get(i) + (bWordFreq ? " " + _tagFreqs.get(i) : ""));
        out.flush();
    }

    //////////////////////////////////////////////////////////////////////
    public int getWordsSize()
    {
        return _words.size();
    }

    public int getWordIndex(String str) throws UnknownWordException
    {
        Integer index = _wordIndexes.get(str);
        if (index == null)
            throw new UnknownWordException(str, "");
        return index;
    }

    public String getWordStr(int index) throws ArrayNotInitializedException, WrongIndexException
    {
        if (index < 0 || index >= _words.size())
            throw new WrongIndexException(index, "words size " + _words.size());
        return _words.get(index);
    }

    // end-of-sentence tags (negative) are kept whole, others cut to the model's features
    private static long modelBitmask(long bitmask)
    {
        return bitmask >= 0 ? bitmask & Bitmask.MODEL_MASK : bitmask;
    }

    public int getTagIndex(long bitmask) throws UnknownTagException
    {
        Integer index = _tagIndexes.get(modelBitmask(bitmask));
        if (index == null)
            throw new UnknownTagException(modelBitmask(bitmask), "");
        return index;
    }

    public long getTagBitmask(int index) throws ArrayNotInitializedException, WrongIndexException
    {
        if (index < 0 || index >= _tags.size())
            throw new WrongIndexException(index, "tags size " + _tags.size());
        return _tags.get(index);
    }

    public int getBaseformTagIndex(Tag baseformTag) throws UnknownTagException
    {
        return getTagIndex(baseformTag.getBaseformBitmask());
    }

    //////////////////////////////////////////////////////////////////////
    public int addTag(long tag)
    {
        tag = modelBitmask(tag);
        Integer index = _tagIndexes.get(tag);
        if (index != null)
        {
            _tagFreqs.set(index, _tagFreqs.get(index) + 1);
            return index;
        }
        _tagIndexes.put(tag, _tags.size());
        _tags.add(tag);
        _tagFreqs.add(1);
        _bChanged = true;
        return _tags.size() - 1;
    }

    public int addWord(String str)
    {
        return addWord(str, new Mute<Boolean>(false), false);
    }

    public int addWord(String str, boolean wordFreq)
    {
        return addWord(str, new Mute<Boolean>(false), wordFreq);
    }

    public int addWord(String str, Mute<Boolean> objNewWord)
    {
        return addWord(str, objNewWord, false);
    }

    /**
     * wordFreq: count this occurrence in the frequency of a word already held.
     */
    public int addWord(String str, Mute<Boolean> objNewWord, boolean wordFreq)
    {
        Integer index = _wordIndexes.get(str);
        objNewWord._val = (index == null);
        if (index != null)
        {
            if (wordFreq)
                _wordFreqs.set(index, _wordFreqs.get(index) + 1);
            return index;
        }
        _wordIndexes.put(str, _words.size());
        _words.add(str);
        _wordFreqs.add(1);
        _bChanged = true;
        return _words.size() - 1;
    }

    /**
     * Registers a token: in tokens mode its string and the whole bitmask of each analysis, in
     * words mode the prefixes, base word and suffix of each analysis (words and tags, the base tag
     * being the baseform bitmask). Blank strings are not added as words.
     */
    public void addToken(Token token, boolean bTokens)
    {
        if (bTokens)
            addWordIfNotBlank(token.getStr());
        for (AnalProb analProb : token.getAnals())
        {
            Anal anal = analProb.getAnal();
            if (bTokens)
            {
                addTag(anal.getTag().getBitmask());
                continue;
            }
            for (AffixInterface prefix : anal.getPrefixes())
            {
                addWordIfNotBlank(prefix.getStr());
                addTag(prefix.getBitmask());
            }
            addWordIfNotBlank(anal.getWordStr());
            addTag(anal.getTag().getBaseformBitmask());
            if (anal.hasSuffix())
            {
                addWordIfNotBlank(anal.getSuffix().getStr());
                addTag(anal.getSuffix().getBitmask());
            }
        }
    }

    private void addWordIfNotBlank(String str)
    {
        if (!str.trim().equals(""))
            addWord(str, true);
    }

    /**
     * Adds the end-of-sentence words #EndOfSentence#1..30 and tags -1..-30, one of each per step,
     * so that both runs get consecutive indexes.
     */
    public void addEOS()
    {
        for (int i = 1; i <= Defs.MAX_EOS_SYMBOLS; i++)
        {
            addWord(Defs.EOS_STR + i, true);
            addTag(-i);
        }
    }

    //////////////////////////////////////////////////////////////////////
    public Set<Long> getTags()
    {
        return new LinkedHashSet<Long>(_tags);
    }

    public int getFirstEOSWordIndex() throws UnknownWordException
    {
        return getWordIndex(Defs.EOS_STR + "1");
    }

    public PatternKey getEOSPatternKey()
    {
        return new PatternKey(0, 0);
    }

    public int getFirstEOSTagIndex() throws UnknownTagException
    {
        return getTagIndex(-1L);
    }

    public void close()
    {
    }

    /**
     * Whether the tag at this index is the unknown tag (callers pass an emission's tag index).
     */
    public boolean isUnknown(int tagIndex)
    {
        long bitmask = _tags.get(tagIndex);
        return bitmask >= 0 && (bitmask & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_UNKNOWN;
    }

    public boolean isChanged()
    {
        return _bChanged;
    }
};
