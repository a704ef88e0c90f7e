/*
 * ProbModel3 whose full second-order emission matrix B3 is counted in the opposite direction:
 * the row of an emission is the pair (next emission, emission) instead of (previous emission,
 * emission).
 */
package renretra.prob;

import renretra.channels.Emission;
import renretra.channels.EmissionsIterator;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.WrongIndexException;

public class ProbModel33 extends ProbModel3
{
	public ProbModel33(CompactCorpusDataInterface corpusData, int mode, int wordsSize, boolean bDefaultMinValue,
			EmissionsIterator emissionsExtractor, boolean bFullSecondOrderMode, boolean bInitialConditions) throws Exception
	{
		super(corpusData, mode, wordsSize, bDefaultMinValue, emissionsExtractor, bFullSecondOrderMode, bInitialConditions);
	}

	@Override
	protected ProbData3 createProbData(int wordsSize, boolean bDefaultMinValue, boolean bFullSecondOrderMode, boolean bSyntagmatic) throws Exception
	{
		return new ProbData3(wordsSize, bDefaultMinValue, bFullSecondOrderMode, bSyntagmatic)
		{
			/* the pair (prev, curr) is counted as the emission of prev given its next emission curr */
			@Override
			protected boolean setBigramBTransitions(Emission prevEmission, Emission currEmission, boolean bNext,
					CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException
			{
				return super.setBigramBTransitions(currEmission, prevEmission, true, corpusData);
			}
		};
	}
}
