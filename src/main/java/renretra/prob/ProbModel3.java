/*
 * Second-order model: PI and A give the first two steps, A3 the transitions from t = 2 on
 * (ProbData3). Search and forward-backward follow CompactProbModel3: lattice cells are keyed by
 * (emission index at t-1, emission index at t), and the key (-1, l) holds the start value at t = 0
 * and the first-order (bigram) values. Training adds the PI, A and B counts of the first-order
 * pass and the A3 counts (and, in full second-order mode, B3 counts) of the second-order one.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;

import renretra.channels.Channels;
import renretra.channels.Emission;
import renretra.channels.EmissionsIterator;
import renretra.channels.Relatives;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;

public class ProbModel3 extends ProbModel
{
	public ProbModel3(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain, boolean bFullSecondOrderMode)
		throws WrongProbModelInputFileFormatException
	{
		_probData = new ProbData3(in, bExpFormat, bDefaultMinValue, bTrain, bFullSecondOrderMode);
	}

	/**
	 * Counts the model from the corpus: mode is the channel type (1 patterned words, 2 tokens, 3
	 * words, 4 semi-words), bInitialConditions checks the local constraints of each transition.
	 */
	public ProbModel3(CompactCorpusDataInterface corpusData, int mode, int wordsSize, boolean bDefaultMinValue,
			EmissionsIterator emissionsExtractor, boolean bFullSecondOrderMode, boolean bInitialConditions) throws Exception
	{
		this(corpusData, mode, wordsSize, bDefaultMinValue, emissionsExtractor, bFullSecondOrderMode, bInitialConditions, false, true, true);
	}

	/**
	 * As above; bTagged counts the (tagged) analyses with initTaggedTransitions (bReset then turns
	 * the counts into probabilities), otherwise initTransitions runs, filling B only when
	 * bInitializeBMatrix.
	 */
	public ProbModel3(CompactCorpusDataInterface corpusData, int mode, int wordsSize, boolean bDefaultMinValue,
			EmissionsIterator emissionsExtractor, boolean bFullSecondOrderMode, boolean bSyntagmatic, boolean bTagged, boolean bReset,
			boolean bInitializeBMatrix) throws Exception
	{
		if(mode < 1 || mode > 4)
			throw new UnSupportedProbModelModeException("unsupported prob model mode: " + mode);
		_probData = createProbData(wordsSize, bDefaultMinValue, bFullSecondOrderMode, bSyntagmatic);
		if(bTagged)
			_probData.initTaggedTransitions(emissionsExtractor, corpusData, bReset);
		else
			_probData.initTransitions(emissionsExtractor, corpusData, bInitializeBMatrix);
	}

	protected ProbData3 createProbData(int wordsSize, boolean bDefaultMinValue, boolean bFullSecondOrderMode, boolean bSyntagmatic) throws Exception
	{
		return new ProbData3(wordsSize, bDefaultMinValue, bFullSecondOrderMode, bSyntagmatic);
	}

	protected ProbData3 getProbData3()
	{
		return (ProbData3)_probData;
	}

	@Override
	protected void appendTransitionsStat(StringBuilder sb)
	{
		sb.append("\nA3 transitions: ").append(getProbData3().getA3().getTransitionsNum());
		if(getProbData3()._bFullSecondOrderMode)
			sb.append("\nB3 transitions: ").append(getProbData3().getB3().getTransitionsNum());
	}

	protected double a3(Emission prev2, Emission prev1, Emission curr)
	{
		try
		{
			return getMinValue(getProbData3().getA3().get(prev2.getTag(), prev2.getExtractionStatus(), prev1.getTag(),
				prev1.getExtractionStatus(), curr.getTag(), curr.getExtractionStatus()));
		}
		catch(NullProbEntryException e)
		{
			return MIN_PROB;
		}
	}

	/**
	 * Emission of curr after prev: in full second-order mode from B3, falling back to B where B3
	 * has no value; otherwise B.
	 */
	protected double b3(Emission prev, Emission curr)
	{
		if(!getProbData3()._bFullSecondOrderMode)
			return b(curr);
		double val = ((B3)getProbData3().getB3()).get(prev.getTag(), prev.getExtractionStatus(), curr.getTag(), curr.getExtractionStatus(),
			curr.getSymbol(), curr.getProb());
		return val == Double.NEGATIVE_INFINITY ? b(curr) : val;
	}

	/////////////////////////////////////////
	// search
	/////////////////////////////////////////
	@Override
	protected Delta3 viterbi(Channels emissions)
	{
		int T = emissions.size();
		Delta3 delta = viterbiStart(emissions);
		for(int t = 1; t < T; ++t)
		{
			DeltaRow3 row = new DeltaRow3();
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				double max = Double.NEGATIVE_INFINITY;
				int index1 = -1, index2 = -1;
				Relatives prev1 = curr.getPrev();
				for(int k = 0; prev1 != null && k < prev1.size(); ++k)
				{
					int i1 = prev1.getRelativeIndex(k);
					Emission prevEmission1 = emission(emissions, t - 1, i1);
					if(t == 1)
					{
						double prob = delta.get(-1, i1, 0) + a2(prevEmission1, curr) + b3(prevEmission1, curr);
						if(prob > max || index1 == -1)
						{
							max = prob;
							index1 = i1;
							index2 = -1;
						}
						continue;
					}
					double bValue = b3(prevEmission1, curr);
					Relatives prev2 = prevEmission1.getPrev();
					for(int r = 0; r < prev2.size(); ++r)
					{
						int i2 = prev2.getRelativeIndex(r);
						double prob = delta.get(i2, i1, t - 1) + a3(emission(emissions, t - 2, i2), prevEmission1, curr) + bValue;
						if(prob > max || index1 == -1)
						{
							max = prob;
							index1 = i1;
							index2 = i2;
						}
					}
				}
				row.set(index1, l, max, index1, index2);
				curr.setPathProb(max);
			}
			delta.setTimeEntries(t, row);
		}
		return delta;
	}

	/** the key of the best entry at the last time step T-1 (null if the row is empty) */
	public static IndexPair getMaxEmissionIndex(Delta3 delta, int T)
	{
		IndexPair max = null;
		double maxProb = Double.NEGATIVE_INFINITY;
		Iterator<Map.Entry<IndexPair, DeltaRow3.Value>> it = delta.getTimeEntries(T - 1).iterator();
		while(it.hasNext())
		{
			Map.Entry<IndexPair, DeltaRow3.Value> entry = it.next();
			if(max == null || entry.getValue()._prob > maxProb)
			{
				max = entry.getKey();
				maxProb = entry.getValue()._prob;
			}
		}
		return max;
	}

	/**
	 * Follows the back pointers from the entry maxIndexPair at T-1: the entry (k, l) at t points
	 * to the entry (index2, index1) at t-1. Returns one emission per time step.
	 */
	public static Emission[] getPath(int T, Channels emissions, IndexPair maxIndexPair, Delta3 delta)
	{
		return followPath(T, emissions, maxIndexPair, delta, false);
	}

	/** the selected path, whose emissions get their Viterbi scores as path probabilities */
	public static Emission[] setSelectedPath(int T, Channels emissions, IndexPair maxIndexPair, Delta3 delta)
	{
		return followPath(T, emissions, maxIndexPair, delta, true);
	}

	private static Emission[] followPath(int T, Channels emissions, IndexPair key, Delta3 delta, boolean bSetPathProb)
	{
		Emission[] path = new Emission[T];
		for(int t = T - 1; t >= 0; --t)
		{
			path[t] = emission(emissions, t, key._second);
			DeltaRow3.Value value = delta.getTimeEntries(t).get(key);
			if(bSetPathProb)
				path[t].setPathProb(value._prob);
			key = new IndexPair(value._index2, value._index1);
		}
		return path;
	}

	/////////////////////////////////////////
	// training
	/////////////////////////////////////////
	@Override
	protected LogLikelihood createLogLikelihood()
	{
		return new LogLikelihood3(TRAIN_THRESHOLD);
	}

	@Override
	protected boolean addExpectedCounts(Channels emissions) throws NaNEntryException
	{
		AlphaBetaDelta3 alpha = forward(emissions);
		AlphaBetaDelta3 beta = backward(emissions);
		double logP2 = getLogProbOfObs2(alpha, emissions);
		double logP3 = getLogProbOfObs3(alpha, emissions);
		if(logP2 == Double.NEGATIVE_INFINITY || Double.isNaN(logP2) || logP3 == Double.NEGATIVE_INFINITY || Double.isNaN(logP3))
			return false;
		((LogLikelihood3)_ll).setObs(logP2, logP3);
		addBigramCounts(emissions, alpha, beta, logP2);
		A3 a3 = getProbData3().getA3();
		boolean bFull = getProbData3()._bFullSecondOrderMode;
		for(int t = 1; t < emissions.size(); ++t)
		{
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				Relatives prev1 = curr.getPrev();
				for(int k = 0; k < prev1.size(); ++k)
				{
					int i1 = prev1.getRelativeIndex(k);
					Emission prevEmission1 = emission(emissions, t - 1, i1);
					if(bFull)
					{
						double gamma = alpha.get(i1, l, t) + beta.get(i1, l, t) - logP3;
						if(gamma > Double.NEGATIVE_INFINITY)
							getProbData3().getB3().addCount(new A3RowKey(prevEmission1.getTag(), prevEmission1.getExtractionStatus(), curr.getTag(),
								curr.getExtractionStatus()), curr.getSymbol(), gamma);
					}
					if(t == 1)
						continue;
					double tail = b3(prevEmission1, curr) + beta.get(i1, l, t) - logP3;
					Relatives prev2 = prevEmission1.getPrev();
					for(int r = 0; r < prev2.size(); ++r)
					{
						int i2 = prev2.getRelativeIndex(r);
						Emission prevEmission2 = emission(emissions, t - 2, i2);
						addCount(a3.getRow(prevEmission2.getTag(), prevEmission2.getExtractionStatus(), prevEmission1.getTag(),
							prevEmission1.getExtractionStatus()), curr, alpha.get(i2, i1, t - 1) + a3(prevEmission2, prevEmission1, curr) + tail);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Forward pass of both orders: (-1, l) holds the first-order alpha, (k, l) the second-order
	 * alpha of the pair (k at t-1, l at t).
	 */
	@Override
	protected AlphaBetaDelta3 forward(Channels emissions) throws NaNEntryException
	{
		AlphaBetaDelta3 alpha = forwardStart(emissions);
		for(int t = 1; t < emissions.size(); ++t)
		{
			AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				double bValue = b(curr);
				double sum1 = Double.NEGATIVE_INFINITY;
				Relatives prev1 = curr.getPrev();
				for(int k = 0; k < prev1.size(); ++k)
				{
					int i1 = prev1.getRelativeIndex(k);
					Emission prevEmission1 = emission(emissions, t - 1, i1);
					double bigram = alpha.get(-1, i1, t - 1) + a2(prevEmission1, curr);
					double sum2 = Double.NEGATIVE_INFINITY;
					if(t > 1)
					{
						Relatives prev2 = prevEmission1.getPrev();
						for(int r = 0; r < prev2.size(); ++r)
						{
							int i2 = prev2.getRelativeIndex(r);
							sum2 = LogUtils.logAdd(sum2, alpha.get(i2, i1, t - 1) + a3(emission(emissions, t - 2, i2), prevEmission1, curr));
						}
					}
					else
						sum2 = bigram;
					if(Double.isNaN(sum2))
						throw new NaNEntryException(curr.getSymbol(), curr.getTag(), curr.getExtractionStatus());
					row.set(i1, l, b3(prevEmission1, curr) + sum2);
					sum1 = LogUtils.logAdd(sum1, bigram);
				}
				if(Double.isNaN(sum1))
					throw new NaNEntryException(curr.getSymbol(), curr.getTag(), curr.getExtractionStatus());
				row.set(-1, l, bValue + sum1);
			}
			alpha.setTimeEntries(t, row);
		}
		return alpha;
	}

	/**
	 * Backward pass of both orders: (-1, l) holds the first-order beta, (k, l) the second-order
	 * beta of the pair (k at t-1, l at t).
	 */
	@Override
	protected AlphaBetaDelta3 backward(Channels emissions) throws NaNEntryException
	{
		AlphaBetaDelta3 beta = new AlphaBetaDelta3();
		int T = emissions.size() - 1;
		AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
		for(int l = 0; l < emissions.get(T).size(); ++l)
		{
			row.set(-1, l, 0.0);
			Relatives prev = emission(emissions, T, l).getPrev();
			for(int k = 0; prev != null && k < prev.size(); ++k)
				row.set(prev.getRelativeIndex(k), l, 0.0);
		}
		beta.setTimeEntries(T, row);
		for(int t = T - 1; t >= 0; --t)
		{
			row = new AlphaBetaDeltaRow3();
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				Relatives next = curr.getNext();
				double sum1 = Double.NEGATIVE_INFINITY;
				for(int k = 0; k < next.size(); ++k)
				{
					int n = next.getRelativeIndex(k);
					Emission nextEmission = emission(emissions, t + 1, n);
					double bValue = b(nextEmission);
					if(t > 0)
					{
						double nextBeta = beta.get(l, n, t + 1), b3Value = b3(curr, nextEmission);
						Relatives prev = curr.getPrev();
						for(int r = 0; r < prev.size(); ++r)
						{
							int i2 = prev.getRelativeIndex(r);
							double val = nextBeta + a3(emission(emissions, t - 1, i2), curr, nextEmission) + b3Value;
							if(Double.isNaN(val))
								throw new NaNEntryException(curr.getSymbol(), curr.getTag(), curr.getExtractionStatus());
							row.add(i2, l, val);
						}
					}
					sum1 = LogUtils.logAdd(sum1, beta.get(-1, n, t + 1) + a2(curr, nextEmission) + bValue);
				}
				if(Double.isNaN(sum1))
					throw new NaNEntryException(curr.getSymbol(), curr.getTag(), curr.getExtractionStatus());
				row.set(-1, l, sum1);
			}
			beta.setTimeEntries(t, row);
		}
		return beta;
	}

	/** log P(observations) of the second-order model */
	protected double getLogProbOfObs3(AlphaBetaDelta alpha, Channels emissions)
	{
		double sum = Double.NEGATIVE_INFINITY;
		int T = emissions.size();
		Iterator it = alpha.getTimeEntries(T - 1);
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			if(((IndexPair)entry.getKey())._first != -1 || T == 1)
				sum = LogUtils.logAdd(sum, (Double)entry.getValue());
		}
		return sum;
	}
}
