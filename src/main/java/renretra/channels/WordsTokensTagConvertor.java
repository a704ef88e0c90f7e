package renretra.channels;

// maps tag indexes between word-level and token-level tag sets
public interface WordsTokensTagConvertor
{
    /**
     * Each direction throws its own exception type when an index has no mapping.
     */
    public int getTokensTagIndex(int wordsTagIndex) throws WrongWordsTagIndexMapException;
    public int getWordsTagIndex(int tokensTagIndex) throws WrongTokensTagIndexMapException;
    public int getTagsNumber(boolean bPatterned);
}
