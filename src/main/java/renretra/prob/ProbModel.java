/*
 * First-order hidden Markov model over the channels of a sentence: start vector PI, transitions A
 * and emissions B (a ProbData). The states are the tags of the emissions; each time step of the
 * channels offers its candidate emissions, linked to their possible predecessors and successors.
 * search is the Viterbi algorithm, train is Baum-Welch (EM) with forward-backward in log space.
 * A missing probability counts as MIN_PROB, so one missing entry lowers a score instead of ruling
 * the sequence out.
 */
package renretra.prob;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Arrays;

import renretra.channels.Channels;
import renretra.channels.Emission;
import renretra.channels.EmissionsIterator;
import renretra.channels.Relatives;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.util.LogUtils;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

public class ProbModel
{
	/** floor of a missing probability (finite) */
	public static final double MIN_PROB = Math.log(1e-20);
	/** training stops when a pass gains less log-likelihood than this */
	public static final double TRAIN_THRESHOLD = 1e-4;

	protected ProbData _probData;
	/** the log-likelihood totals of the last train */
	protected LogLikelihood _ll;

	protected ProbModel()
	{
	}

	public ProbModel(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException
	{
		_probData = new ProbData(in, bExpFormat, bDefaultMinValue, bTrain);
	}

	public ProbData getProbData()
	{
		return _probData;
	}

	public void toFile(PrintStream out, boolean bExpFormat)
	{
		_probData.toFile(out, bExpFormat);
		out.flush();
	}

	public void printTransitionsStat(String title)
	{
		StringBuilder sb = new StringBuilder(title).append("\nPI transitions: ").append(_probData.getPI().getTransitionsNum())
			.append("\nA transitions: ").append(_probData.getA().getTransitionsNum())
			.append("\nB transitions: ").append(_probData.getB().getTransitionsNum());
		appendTransitionsStat(sb);
		System.out.println(sb);
		Logger.logln(sb.toString());
	}

	protected void appendTransitionsStat(StringBuilder sb)
	{
	}

	/////////////////////////////////////////
	// probabilities (floored)
	/////////////////////////////////////////
	protected double getMinValue(double d)
	{
		return d == Double.NEGATIVE_INFINITY || Double.isNaN(d) ? MIN_PROB : d;
	}

	protected double pi(Emission e)
	{
		try
		{
			return getMinValue(_probData.getPI().get(e.getTag(), e.getExtractionStatus()));
		}
		catch(NullProbEntryException ex)
		{
			return MIN_PROB;
		}
	}

	protected double a2(Emission prev, Emission curr)
	{
		try
		{
			return getMinValue(_probData.getA().get(prev.getTag(), prev.getExtractionStatus(), curr.getTag(), curr.getExtractionStatus()));
		}
		catch(NullProbEntryException ex)
		{
			return MIN_PROB;
		}
	}

	protected double b(Emission e)
	{
		return getMinValue(_probData.getB().get(e.getTag(), e.getExtractionStatus(), e.getSymbol(), e.getProb()));
	}

	protected static Emission emission(Channels emissions, int t, int l)
	{
		return emissions.get(t).getEmission(l);
	}

	/////////////////////////////////////////
	// search
	/////////////////////////////////////////
	/**
	 * The most probable emission path, one emission per time step; null for null channels.
	 */
	public Emission[] search(Channels emissions) throws ZeroProbSequenceException, NullProbEntryException
	{
		if(emissions == null || emissions.size() == 0)
			return null;
		Delta3 delta = viterbi(emissions);
		IndexPair max = ProbModel3.getMaxEmissionIndex(delta, emissions.size());
		if(max == null || delta.get(max._first, max._second, emissions.size() - 1) == Double.NEGATIVE_INFINITY)
			throw new ZeroProbSequenceException(emissions.toString());
		return ProbModel3.getPath(emissions.size(), emissions, max, delta);
	}

	/**
	 * First-order Viterbi: the entry of emission l at t is keyed by its best predecessor k, and
	 * points back to k and to k's own best predecessor, the layout ProbModel3.getPath follows.
	 */
	protected Delta3 viterbi(Channels emissions)
	{
		Delta3 delta = viterbiStart(emissions);
		/* the best predecessor of each emission at t-1, the first index of its key */
		int[] prevBest = new int[emissions.get(0).size()];
		Arrays.fill(prevBest, -1);
		for(int t = 1; t < emissions.size(); ++t)
		{
			DeltaRow3 row = new DeltaRow3();
			int[] best = new int[emissions.get(t).size()];
			for(int l = 0; l < best.length; ++l)
			{
				Emission curr = emission(emissions, t, l);
				double max = Double.NEGATIVE_INFINITY;
				int index1 = -1, index2 = -1;
				Relatives prev = curr.getPrev();
				for(int i = 0; prev != null && i < prev.size(); ++i)
				{
					int k = prev.getRelativeIndex(i);
					double prob = delta.get(prevBest[k], k, t - 1) + a2(emission(emissions, t - 1, k), curr);
					if(prob > max || index1 == -1)
					{
						max = prob;
						index1 = k;
						index2 = prevBest[k];
					}
				}
				double prob = max + b(curr);
				row.set(index1, l, prob, index1, index2);
				best[l] = index1;
				curr.setPathProb(prob);
			}
			delta.setTimeEntries(t, row);
			prevBest = best;
		}
		return delta;
	}

	/** the Viterbi table at t = 0: pi + b of each emission, keyed (-1, l) */
	protected Delta3 viterbiStart(Channels emissions)
	{
		Delta3 delta = new Delta3();
		DeltaRow3 row = new DeltaRow3();
		for(int l = 0; l < emissions.get(0).size(); ++l)
		{
			Emission curr = emission(emissions, 0, l);
			double prob = pi(curr) + b(curr);
			row.set(-1, l, prob, -1, -1);
			curr.setPathProb(prob);
		}
		delta.setTimeEntries(0, row);
		return delta;
	}

	/////////////////////////////////////////
	// training
	/////////////////////////////////////////
	/**
	 * EM over the sentences of the iterator. Each iteration clears the counts, adds the expected
	 * counts of every sentence (sentences of zero probability are skipped), runs the M step
	 * (ProbData.resetProbModel) and writes the model to outFile. smoothing is the log
	 * smoothing bias of the transition rows (0.0 adds one to each counted cell, negative
	 * infinity gives maximum likelihood). Stops early when the log-likelihood stops rising.
	 */
	public void train(EmissionsIterator emissionsExtractor, double smoothing, int iterations, String outFile,
			CompactCorpusDataInterface corpusData) throws NegativeLogSubException, NotProbablisticFunctionException, FileNotFoundException
	{
		ARowTrain._lambda = smoothing;
		_ll = createLogLikelihood();
		for(int iteration = 0; iteration < iterations; ++iteration)
		{
			_probData.initTmpValues();
			int sentences = 0;
			for(emissionsExtractor.begin(); emissionsExtractor.hasNext();)
			{
				try
				{
					Channels emissions = emissionsExtractor.next();
					if(emissions != null && emissions.size() > 0 && addExpectedCounts(emissions))
					{
						_ll.addObs();
						sentences++;
					}
				}
				catch(Exception e)
				{
					Logger.logln(e.toString());
				}
			}
			_probData.resetProbModel();
			Logger.logln("ProbModel.train: iteration " + (iteration + 1) + ", " + sentences + " sentences\n" + _ll);
			System.out.println("iteration " + (iteration + 1) + ": log-likelihood " + _ll._curr);
			if(outFile != null)
			{
				PrintStream out = new PrintStream(outFile);
				toFile(out, true);
				out.close();
			}
			boolean bOver = _ll.trainOver();
			_ll.reset();
			if(bOver)
				break;
		}
	}

	protected LogLikelihood createLogLikelihood()
	{
		return new LogLikelihood(TRAIN_THRESHOLD);
	}

	/**
	 * E step of one sentence; returns false (nothing added) when its probability is zero.
	 */
	protected boolean addExpectedCounts(Channels emissions) throws NaNEntryException
	{
		AlphaBetaDelta3 alpha = forward(emissions);
		AlphaBetaDelta3 beta = backward(emissions);
		double logP = getLogProbOfObs2(alpha, emissions);
		if(logP == Double.NEGATIVE_INFINITY || Double.isNaN(logP))
			return false;
		_ll.setObs(logP);
		addBigramCounts(emissions, alpha, beta, logP);
		return true;
	}

	/** PI, A and B counts from the first-order (-1 keyed) alpha and beta */
	protected void addBigramCounts(Channels emissions, AlphaBetaDelta3 alpha, AlphaBetaDelta3 beta, double logP)
	{
		for(int t = 0; t < emissions.size(); ++t)
		{
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				double gamma = alpha.get(-1, l, t) + beta.get(-1, l, t) - logP;
				if(gamma == Double.NEGATIVE_INFINITY)
					continue;
				_probData.getB().addCount(new ABRowColumnKey(curr.getTag(), curr.getExtractionStatus()), curr.getSymbol(), gamma);
				if(t == 0)
				{
					PIValue value = _probData.getPI().getValueObject(curr.getTag(), curr.getExtractionStatus());
					if(value != null)
						value.addNum(gamma);
					continue;
				}
				Relatives prev = curr.getPrev();
				double tail = b(curr) + beta.get(-1, l, t) - logP;
				for(int i = 0; i < prev.size(); ++i)
				{
					int k = prev.getRelativeIndex(i);
					Emission prevEmission = emission(emissions, t - 1, k);
					addCount(_probData.getA().getRow(prevEmission.getTag(), prevEmission.getExtractionStatus()), curr,
						alpha.get(-1, k, t - 1) + a2(prevEmission, curr) + tail);
				}
			}
		}
	}

	/** adds an expected transition count to an existing cell of a training row */
	protected static void addCount(ARow row, Emission curr, double xi)
	{
		if(row == null || xi == Double.NEGATIVE_INFINITY)
			return;
		ABValue value = row.getValueObject(curr.getTag(), curr.getExtractionStatus());
		if(value != null)
		{
			((ABValueTrain)value).addNum(xi);
			((ARowTrain)row).addDen(xi);
		}
	}

	/** log P(observations) of the first-order model */
	protected double getLogProbOfObs2(AlphaBetaDelta3 alpha, Channels emissions)
	{
		int T = emissions.size() - 1;
		double sum = Double.NEGATIVE_INFINITY;
		for(int l = 0; l < emissions.get(T).size(); ++l)
			sum = LogUtils.logAdd(sum, alpha.get(-1, l, T));
		return sum;
	}

	/** first-order forward pass, values keyed (-1, l) */
	protected AlphaBetaDelta3 forward(Channels emissions) throws NaNEntryException
	{
		AlphaBetaDelta3 alpha = forwardStart(emissions);
		for(int t = 1; t < emissions.size(); ++t)
		{
			AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				double sum = Double.NEGATIVE_INFINITY;
				Relatives prev = curr.getPrev();
				for(int i = 0; prev != null && i < prev.size(); ++i)
				{
					int k = prev.getRelativeIndex(i);
					sum = LogUtils.logAdd(sum, alpha.get(-1, k, t - 1) + a2(emission(emissions, t - 1, k), curr));
				}
				if(Double.isNaN(sum))
					throw new NaNEntryException(curr.getSymbol(), curr.getTag(), curr.getExtractionStatus());
				row.set(-1, l, sum + b(curr));
			}
			alpha.setTimeEntries(t, row);
		}
		return alpha;
	}

	/** the forward table at t = 0: pi + b of each emission, keyed (-1, l) */
	protected AlphaBetaDelta3 forwardStart(Channels emissions)
	{
		AlphaBetaDelta3 alpha = new AlphaBetaDelta3();
		AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
		for(int l = 0; l < emissions.get(0).size(); ++l)
		{
			Emission curr = emission(emissions, 0, l);
			row.set(-1, l, pi(curr) + b(curr));
		}
		alpha.setTimeEntries(0, row);
		return alpha;
	}

	/** first-order backward pass, values keyed (-1, l) */
	protected AlphaBetaDelta3 backward(Channels emissions) throws NaNEntryException
	{
		AlphaBetaDelta3 beta = new AlphaBetaDelta3();
		int T = emissions.size() - 1;
		AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
		for(int l = 0; l < emissions.get(T).size(); ++l)
			row.set(-1, l, 0.0);
		beta.setTimeEntries(T, row);
		for(int t = T - 1; t >= 0; --t)
		{
			row = new AlphaBetaDeltaRow3();
			for(int l = 0; l < emissions.get(t).size(); ++l)
			{
				Emission curr = emission(emissions, t, l);
				double sum = Double.NEGATIVE_INFINITY;
				Relatives next = curr.getNext();
				for(int i = 0; i < next.size(); ++i)
				{
					int n = next.getRelativeIndex(i);
					Emission nextEmission = emission(emissions, t + 1, n);
					sum = LogUtils.logAdd(sum, beta.get(-1, n, t + 1) + a2(curr, nextEmission) + b(nextEmission));
				}
				if(Double.isNaN(sum))
					throw new NaNEntryException(curr.getSymbol(), curr.getTag(), curr.getExtractionStatus());
				row.set(-1, l, sum);
			}
			beta.setTimeEntries(t, row);
		}
		return beta;
	}
}
