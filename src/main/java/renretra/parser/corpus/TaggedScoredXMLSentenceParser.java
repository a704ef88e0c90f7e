/*
 * The tagged XML sentence parser for scored corpora: each analysis keeps its score attribute
 * (Anal.getScore()), which is also its probability; a token with an analysis lacking a score gets
 * 1/n for all.
 */
package renretra.parser.corpus;

public class TaggedScoredXMLSentenceParser extends TaggedXMLSentenceParser
{
	public TaggedScoredXMLSentenceParser(boolean bDefaultUnknownMode, boolean bSemiWord)
	{
		this(bDefaultUnknownMode, bSemiWord, false);
	}

	public TaggedScoredXMLSentenceParser(boolean bDefaultUnknownMode, boolean bSemiWord, boolean bResetAnals)
	{
		super(bDefaultUnknownMode, bSemiWord, bResetAnals, false);
		_bScored = true;
	}
}
