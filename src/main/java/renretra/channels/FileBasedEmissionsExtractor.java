/*
 * The emissions extractor over a file, or every file under a directory (depth first, in name
 * order). A file that fails to parse is logged and skipped. bFilter (filter+shrink): drop the
 * tokens without analyses, and the sentences left empty, as they are read. den and num (the
 * history orders of the emission matrix denominator and numerator) are taken and not used.
 */
package renretra.channels;

import java.io.File;

import renretra.corpus.Sentence;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.util.Logger;

public class FileBasedEmissionsExtractor extends EmissionsExtractor
{
    protected File _lastFile;
    protected boolean _bNewFile;

    public FileBasedEmissionsExtractor(File inFileOrDir, ChannelsGenerator channelsGenerator, SentenceParser sentenceParser)
    {
        this(inFileOrDir, channelsGenerator, sentenceParser, false, 1, 1);
    }

    public FileBasedEmissionsExtractor(File inFileOrDir, ChannelsGenerator channelsGenerator, SentenceParser sentenceParser, boolean bFilter)
    {
        this(inFileOrDir, channelsGenerator, sentenceParser, bFilter, 1, 1);
    }

    public FileBasedEmissionsExtractor(File inFileOrDir, ChannelsGenerator channelsGenerator, SentenceParser sentenceParser, int den, int num)
    {
        this(inFileOrDir, channelsGenerator, sentenceParser, false, den, num);
    }

    public FileBasedEmissionsExtractor(File inFileOrDir, ChannelsGenerator channelsGenerator, SentenceParser sentenceParser, boolean bFilter, int den, int num)
    {
        super(new FileBasedSentenceExtractor(inFileOrDir, sentenceParser, bFilter), channelsGenerator);
    }

    public void begin()
    {
        super.begin();
        _lastFile = null;
        _bNewFile = false;
    }

    /**
     * Reads on through the files until one has a sentence left; files that fail are skipped.
     */
    public boolean hasNext()
    {
        while (true)
        {
            try
            {
                return _bStarted && _sentenceExtractor.hasNext();
            }
            catch (Exception e)
            {
                Logger.logln("FileBasedEmissionsExtractor: skipping " + getCurrentFile() + ": " + e);
            }
        }
    }

    public Sentence nextSentence()
    {
        Sentence sentence = super.nextSentence();
        _bNewFile = getCurrentFile() != _lastFile;
        _lastFile = getCurrentFile();
        return sentence;
    }

    /**
     * Whether the last sentence taken came from another file than the one before it.
     */
    public boolean isNewFile()
    {
        return _bNewFile;
    }

    /**
     * The file the last sentence taken was read from.
     */
    public File getCurrentFile()
    {
        return ((FileBasedSentenceExtractor)_sentenceExtractor).getCurrentFile();
    }
}
