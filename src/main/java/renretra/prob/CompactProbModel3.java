/*
 * Scores a lattice of candidate emissions with a second-order hidden Markov model whose start,
 * pairwise transition, triple transition and emission tables come from CompactProbData3, which is
 * read at construction. Channels gives, for each time step, a list of Emission candidates linked
 * to neighbours at t-1 and t+1 by relative indices, and each table lookup goes through
 * getMinValue, which floors negative infinity to ProbModel3.MIN_PROB. search3 runs a max-product
 * pass into Delta3, and search hands that table to ProbModel3 to pick the best final entry and
 * walk the path back. forward and backword fill log alpha and beta tables, and getLogPropOfObs
 * sums the alpha table. The four getTokenAtSentenceTagDistribution variants run these passes, pool
 * scores per token order and token bitmask, and return per-order ranked lists; each of them calls
 * search3, which writes path scores onto the Emission objects it is given.
 */
package renretra.prob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import renretra.channels.Channels;
import renretra.channels.Emission;
import renretra.channels.Relatives;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.PatternKey;
import renretra.util.InvertedComparator;
import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;

/**
 * The model's state is the single table holder; scoring results are either returned or written
 * onto the Emission objects passed in.
 */
public class CompactProbModel3{
	/////////////////////////////////////////
	//	DATA
	/////////////////////////////////////////
	CompactProbData3 _probData;
	/////////////////////////////////////////
	////////////////////////////////////////
	//	CONSTRUCTORS
	/////////////////////////////////////////
	/**
	 * Constructor
	 * 
	 * @param in	the bufferedreader to read A,B,PI probabilities from file
	 */
	public CompactProbModel3(MyBufferedReader in) 
		throws WrongProbModelInputFileFormatException{
		// Parsing is delegated entirely to CompactProbData3; a malformed input surfaces as
		// WrongProbModelInputFileFormatException, and no model is created.
		_probData = new CompactProbData3(in);
	}
	/////////////////////////////////////////
	//	GETTERS
	/////////////////////////////////////////
	public CompactProbData3 getProbData(){
		return _probData;
	}
	/////////////////////////////////////////
	//	METHODS
	/////////////////////////////////////////
	/**
	 * Search max probability and generate path
	 * to emit emission
	 * 
	 * @param emissions		emission sequence
	 * @return				max probable state path 
	 * 						or null if emissions is null
	 */
	public Emission[] search(Channels emissions) 
			throws ZeroProbSequenceException, NullProbEntryException{
		// Gives the same result as the two-argument search; a null sequence returns null.
		return search(emissions, null);
	}
	/**
	 * Search max probability and generate path
	 * to emit emission
	 * 
	 * @param emissions		emission sequence
	 * @param corpusData	the corpus data
	 * @return	max probable state path 
	 * 			or null if emissions is null
	 */
	public Emission[] 
	               search(Channels emissions, CompactCorpusDataInterface corpusData) 
	               		throws ZeroProbSequenceException, NullProbEntryException{
		// A null sequence returns null before any table is touched; an empty non-null sequence is
		// passed on to search3.
		if(emissions == null){
			return null;
		}
		// The Viterbi table is built first; ProbModel3 then picks the highest-scoring entry at the
		// last step and follows the stored back indices to build an Emission path of length T.
		Delta3 delta = search3(emissions);
		IndexPair maxIndexPair = ProbModel3.getMaxEmissionIndex(delta, emissions.size());
		return ProbModel3.getPath(emissions.size(), emissions, maxIndexPair, delta);
	}
	/**
	 * Fills one Delta3 row per time step, keyed by (index at t-1, index at t), with the best log
	 * score of a path ending in that pair and the two back indices needed to retrace it. Row t=0
	 * uses -1 as the previous index, row t=1 scores pairwise transitions from A, and rows from t=2
	 * on use triple transitions from A3 over the two previous emissions.
	 */
	public Delta3 search3(Channels emissions) 
		throws ZeroProbSequenceException, NullProbEntryException{
		int T = emissions.size();
		
		//t = 0
		Delta3 delta = new Delta3();
		DeltaRow3 deltaRow = new DeltaRow3();
		// Each candidate's start score is log B of its symbol plus log PI of its tag and
		// extraction status, both floored. Example: B -2.0 and PI -0.5 give -2.5, stored under
		// (-1, l) with no back indices.
		for(int l = 0; l < emissions.get(0).size(); ++l){
			Emission currEmission = emissions.get(0).getEmission(l);
			double tmpProb = getMinValue(getBValue(
					currEmission.getTag(), 
					currEmission.getSymbol(),
					currEmission.getProb())) + 
					getMinValue(
							getProbData().getPI().get(currEmission.getTag(), 
									currEmission.getExtractionStatus()));
			deltaRow.set(-1, l, tmpProb, -1, -1);
			// The score is also written onto the Emission, so it can be read there without the
			// table.
			currEmission.setPathProb(tmpProb);
		}
		delta.setTimeEntries(0, deltaRow);
		
		//t = 1..T - 1
		for(int t = 1; t < T; ++t){
			deltaRow = new DeltaRow3();
			for(int l = 0; l < emissions.get(t).size(); ++l){
				Emission currEmission = emissions.get(t).getEmission(l);
				// If the emission has no predecessors, maxProb and bVal stay at negative infinity,
				// so the stored score is negative infinity and both back indices are -1.
				double maxProb = Double.NEGATIVE_INFINITY;
				int maxEmissionIndex1 = -1, maxEmissionIndex2 = -1;
				double bVal = Double.NEGATIVE_INFINITY;
				Relatives prev1 = currEmission.getPrev();
				for(int k = 0; k < prev1.size(); ++k){
					Emission prevEmission1 = emissions.get(t - 1).getEmission(prev1.getRelativeIndex(k));
					// From t=2 on, each candidate at t-1 is extended by each of its own
					// predecessors at t-2, so the score depends on the tag triple.
					if(t != 1){
						bVal = getMinValue(getBValue(
								currEmission.getTag(), 
								currEmission.getSymbol(),
								currEmission.getProb()));
						Relatives prev2 = prevEmission1.getPrev(); 
						for(int r = 0; r < prev2.size(); ++r){
							Emission prevEmission2 = emissions.get(t - 2).getEmission(prev2.getRelativeIndex(r));
							// Reads the entry for the pair (t-2 index, t-1 index); search3 stores
							// only one entry per emission, keyed by that emission's best
							// predecessor.
							double prob = delta.get(prev2.getRelativeIndex(r), 
									prev1.getRelativeIndex(k), t - 1) +
									getMinValue(
											getA3Value(prevEmission2.getTag(),
													   prevEmission1.getTag(),
													   currEmission.getTag()));
							//find max prob transition from emission j --> 
							// emission i
							if(prob > maxProb){
								maxProb = prob;
								//second to last entry to -finish
								maxEmissionIndex1 = prev1.getRelativeIndex(k);
								//last entry to -finish
								maxEmissionIndex2 = prev2.getRelativeIndex(r);
							}
						}
					}else{
						// At t=1 the previous row holds only the -1 slot, so the score uses the
						// pairwise transition from the t=0 tag.
						double prob = delta.get(-1, prev1.getRelativeIndex(k), t - 1) +
							getMinValue(getA2Value(
								prevEmission1.getTag(), 
								currEmission.getTag()));
						bVal = getMinValue(getBValue(
								currEmission.getTag(), 
								currEmission.getSymbol(),
								currEmission.getProb()));
						if(prob > maxProb){
							maxProb = prob;
							maxEmissionIndex1 = prev1.getRelativeIndex(k);
							maxEmissionIndex2 = -1;
						}
					}
				}
				// Example: a best predecessor sum of -4.0 and a B score of -1.5 give -5.5.
				double tmpProb = maxProb + bVal;
				// Only one entry per emission is kept, keyed by the winning t-1 index and carrying
				// both back indices; at t=1 the second back index is -1.
				deltaRow.set(maxEmissionIndex1, l, tmpProb, maxEmissionIndex1, maxEmissionIndex2);
				currEmission.setPathProb(tmpProb);
			}
			delta.setTimeEntries(t, deltaRow);
		}
		return delta;
	}
	/**
	 * Tags are narrowed to short for the lookup, so values outside the short range wrap around.
	 */
	protected double getA2Value(int i, int j) 
		throws NullProbEntryException{
		return getProbData().getA().get((short)i, (short)j);
	}
	/**
	 * The triple lookup is ordered oldest first: the tag at t-2, then the tag at t-1, then the
	 * current tag.
	 */
	protected double getA3Value(int i, int j, int k) 
	throws NullProbEntryException{
		return getProbData().getA3().get((short)i, (short)j, (short)k);
	}
	/**
	 * Looks up the emission score by tag (as short) and symbol, and also passes the emission's own
	 * log probability to the B table.
	 */
	protected double getBValue(int i, int k, double origlogprob) 
		throws NullProbEntryException{
		return getProbData().getB().get((short)i, k, origlogprob);
	}
	/**
	 * Floors negative infinity to ProbModel3.MIN_PROB, so a missing table entry does not zero out
	 * a whole path; NaN and finite values pass through unchanged.
	 */
	protected double getMinValue(double d){
		if(d == Double.NEGATIVE_INFINITY){
			return ProbModel3.MIN_PROB;
		}
		return d;
	}
	/**
	 * Alpha-beta ranking: for each token order, each token bitmask gets its summed log alpha plus
	 * its summed log beta over the emissions that end a token, minus the log probability of the
	 * observations. The result is a list indexed by token order, and each inner list runs from the
	 * highest score down.
	 */
	public List<List<Pair<Long, Double>>> 
	getTokenAtSentenceTagDistribution(Channels emissions, 
			CompactCorpusDataInterface corpusData) 
	throws Exception{
		
		List<List<Pair<Long, Double>>> data3 = null; 
		int T = emissions.size();
		
		AlphaBetaDelta3 alpha3 = forward(emissions);
		AlphaBetaDelta3 beta3 = backword(emissions);
		// This is the normaliser for every score below; an empty sequence makes forward return
		// null, so this call throws NullPointerException.
		double logPropOfObs = getLogPropOfObs(alpha3, beta3, emissions);
		// The Viterbi result is dropped; the call only refreshes the path scores stored on each
		// Emission.
		search3(emissions);
		
		Map<Pair<Integer, Long>, Pair<Double, Double>> data1 = 
			new HashMap<Pair<Integer, Long>, Pair<Double, Double>>();
		for(int t = 0; t < T; ++t){
			for(int l = 0; l < emissions.get(t).size(); ++l){
				Emission currEmission = emissions.get(t).getEmission(l);
				long bitmask = currEmission.getTokenBitmask();
				// Emissions with a negative bitmask are skipped.
				if(bitmask >= 0){
					int tokenorder = currEmission.getTokenOrder();
					Pair<Integer, Long> key = 
						new Pair<Integer, Long>(tokenorder, bitmask);
					// After t=0, one contribution is taken per predecessor, matching the
					// pair-keyed entries that forward and backword store; at t=0 only the -1 slot
					// exists.
					if(t != 0){
						Relatives prev1 = currEmission.getPrev();
						for(int r = 0; r < prev1.size(); ++r){
							double probAlpha = Double.NEGATIVE_INFINITY, probBeta = Double.NEGATIVE_INFINITY;
							// An emission that does not end a token still registers its key but
							// contributes negative infinity to both sums.
							if(currEmission.isEndOfToken()){
								probAlpha = alpha3.get(prev1.getRelativeIndex(r), 
										l, t);
							}
							if(currEmission.isEndOfToken()){
								probBeta = beta3.get(prev1.getRelativeIndex(r), 
										l, t);
							}
							// Alpha and beta are summed separately for each key, across all
							// contributing emissions and predecessors.
							Pair<Double, Double> p = data1.get(key);
							if(p == null){
								data1.put(key, 
										new Pair<Double, Double>(probAlpha, 
												probBeta));
							}else{
								p.setFirst(LogUtils.logAdd(p.getFirst(), 
										probAlpha));
								p.setSecond(LogUtils.logAdd(p.getSecond(), 
										probBeta));
							}
						}
					}else{
						double probAlpha = Double.NEGATIVE_INFINITY, probBeta = Double.NEGATIVE_INFINITY;
						if(currEmission.isEndOfToken()){
							probAlpha = alpha3.get(-1, l, t);
						}
						if(currEmission.isEndOfToken()){
							probBeta = beta3.get(-1, l, t);
						}
						Pair<Double, Double> p = data1.get(key);
						if(p == null){
							data1.put(key, 
									new Pair<Double, Double>(probAlpha, 
											probBeta));
						}else{
							p.setFirst(LogUtils.logAdd(p.getFirst(), 
									probAlpha));
							p.setSecond(LogUtils.logAdd(p.getSecond(), 
									probBeta));
						}
					}
				}
			}
		}
		//order data by tag order and sort probs decreasingly
		Map<Integer, Map<Double, Set<Long>>> data2 = 
			new HashMap<Integer, Map<Double, Set<Long>>>();
		Map<Double, Set<Long>> m = null;
		// Groups keys by token order into score-keyed maps; the inverted comparator orders each
		// map from high to low, and bitmasks with exactly equal scores share one set.
		for(Map.Entry<Pair<Integer, Long>, Pair<Double, Double>> entry : data1.entrySet()){
			m = data2.get(entry.getKey().getFirst());
			if(m == null){
				m = new TreeMap<Double, Set<Long>>(new InvertedComparator<Double>());
				data2.put(entry.getKey().getFirst(), m);
			}
			// The score adds the two separate sums: for example, an alpha sum of -3.0 and a beta
			// sum of -1.0 give -4.0.
			double prob = 
				entry.getValue().getFirst() +  
				entry.getValue().getSecond();
			Set<Long> s = m.get(prob);
			if(s == null){
				s = new HashSet<Long>();
				m.put(prob, s);
			}
			s.add(entry.getKey().getSecond());
		} 
		// The outer list is sized to the number of token orders and filled by position, so the
		// orders must run 0..n-1 without gaps, or set throws IndexOutOfBoundsException.
		data3 = new ArrayList<List<Pair<Long, Double>>>(data2.size());
		for(int i = 0; i < data2.size(); ++i){
			data3.add(null);
		}
		for(Map.Entry<Integer, Map<Double, Set<Long>>> entry1 : data2.entrySet()){
			List<Pair<Long, Double>> s = new ArrayList<Pair<Long, Double>>();
			for(Map.Entry<Double, Set<Long>> entry2 : entry1.getValue().entrySet()){
				for(Long l : entry2.getValue()){
					// Example: a score of -4.0 with a log observation probability of -2.5 is
					// reported as -1.5.
					s.add(new Pair<Long, Double>(l, entry2.getKey() - logPropOfObs));	
				}
			}
			data3.set(entry1.getKey(), s);
		}
		return data3;
	}
	/**
	 * Viterbi variant: sums the delta scores of emissions that begin a token, per token order and
	 * bitmask, then normalises each order's scores by their combined log sum. It also marks the
	 * best path on the emissions through ProbModel3.setSelectedPath.
	 */
	public List<List<Pair<Long, Double>>> 
		getTokenAtSentenceTagDistribution2(Channels emissions, 
				CompactCorpusDataInterface corpusData) 
		throws Exception{
		
		List<List<Pair<Long, Double>>> data3 = null; 
		int T = emissions.size();
		
		Delta3 delta3 = search3(emissions);
		IndexPair maxIndexPair = ProbModel3.getMaxEmissionIndex(delta3, emissions.size());
		ProbModel3.setSelectedPath(emissions.size(), emissions, maxIndexPair, delta3);
		
		Map<Pair<Integer, Long>, Double> data1 = 
			new HashMap<Pair<Integer, Long>, Double>();
		for(int t = 0; t < T; ++t){
			for(int l = 0; l < emissions.get(t).size(); ++l){
				Emission currEmission = emissions.get(t).getEmission(l);
				long bitmask = currEmission.getTokenBitmask();
				// Emissions with a negative bitmask are skipped, as in the alpha-beta variant.
				if(bitmask >= 0){
					int tokenorder = currEmission.getTokenOrder();
					Pair<Integer, Long> key = 
						new Pair<Integer, Long>(tokenorder, bitmask);
					if(t != 0){
						Relatives prev1 = currEmission.getPrev();
						for(int r = 0; r < prev1.size(); ++r){
							double prob = Double.NEGATIVE_INFINITY;
							// Only emissions that begin a token contribute a delta value; any
							// other emission adds negative infinity under its key.
							if(currEmission.isBeginOfToken()){
								prob = delta3.get(prev1.getRelativeIndex(r), 
										l, t);
							}
							Double p = data1.get(key);
							if(p == null){
								p = prob;
							}else{
								p = LogUtils.logAdd(p, prob);
							}
							data1.put(key, p);
						}
					}else{
						double prob = Double.NEGATIVE_INFINITY;
						if(currEmission.isBeginOfToken()){
							prob = delta3.get(-1, l, t);
						}
						Double p = data1.get(key);
						if(p == null){
							p = prob;
						}else{
							p = LogUtils.logAdd(p, prob);
						}
						data1.put(key, p);
					}
				}
			}
		}
		//order data by tag order and sort probs decreasingly
		Map<Integer, Map<Double, Set<Long>>> data2 = 
			new HashMap<Integer, Map<Double, Set<Long>>>();
		Map<Double, Set<Long>> m = null;
		for(Map.Entry<Pair<Integer, Long>, Double> entry : data1.entrySet()){
			m = data2.get(entry.getKey().getFirst());
			if(m == null){
				// Same grouping as before: one descending score map per token order, with equal
				// scores sharing a bitmask set.
				m = new TreeMap<Double, Set<Long>>(new InvertedComparator<Double>());
				data2.put(entry.getKey().getFirst(), m);
			}
			double prob = entry.getValue();
			Set<Long> s = m.get(prob);
			if(s == null){
				s = new HashSet<Long>();
				m.put(prob, s);
			}
			s.add(entry.getKey().getSecond());
		} 
		
		// Filled by token order as an index, so the orders must again run 0..n-1.
		data3 = new ArrayList<List<Pair<Long, Double>>>(data2.size());
		for(int i = 0; i < data2.size(); ++i){
			data3.add(null);
		}
		for(Map.Entry<Integer, Map<Double, Set<Long>>> entry1 : data2.entrySet()){
			List<Pair<Long, Double>> s = new ArrayList<Pair<Long, Double>>();
			// Each distinct score stands for every bitmask in its set, hence the added log of the
			// set size. Example: a score of -1.0 held by two bitmasks and a score of -2.0 held by
			// one give sum = logAdd(-1.0 + log 2, -2.0).
			double sum = Double.NEGATIVE_INFINITY;
			for(Map.Entry<Double, Set<Long>> entry2 : entry1.getValue().entrySet()){
				sum = LogUtils.logAdd(sum, entry2.getKey() + Math.log(entry2.getValue().size()));
			}
			for(Map.Entry<Double, Set<Long>> entry2 : entry1.getValue().entrySet()){
				for(Long l : entry2.getValue()){
					// When every score is negative infinity the raw score is kept, which avoids
					// the NaN from subtracting negative infinity from itself.
					s.add(new Pair<Long, Double>(l, 
							sum == Double.NEGATIVE_INFINITY ? entry2.getKey() : 
							entry2.getKey() - sum));	
				}
			}
			data3.set(entry1.getKey(), s);
		}
		return data3;
	}
	/**
	 * Same alpha-beta ranking as the first variant, except that each bitmask is mapped to its
	 * PatternKey, and entries with equal keys are merged by log addition of their normalised
	 * scores. Each inner list keeps the order in which keys first appear, which follows the
	 * descending score order.
	 */
	public List<List<Pair<PatternKey, Double>>> 
	getTokenAtSentenceTagDistribution3(Channels emissions, 
			CompactCorpusDataInterface corpusData) 
	throws Exception{
		
		List<List<Pair<PatternKey, Double>>> data3 = null; 
		int T = emissions.size();
		
		AlphaBetaDelta3 alpha3 = forward(emissions);
		AlphaBetaDelta3 beta3 = backword(emissions);
		// Normaliser for the merged scores; the Viterbi call after it only refreshes the scores on
		// each Emission.
		double logPropOfObs = getLogPropOfObs(alpha3, beta3, emissions);
		search3(emissions);
		
		Map<Pair<Integer, Long>, Pair<Double, Double>> data1 = 
			new HashMap<Pair<Integer, Long>, Pair<Double, Double>>();
		for(int t = 0; t < T; ++t){
			for(int l = 0; l < emissions.get(t).size(); ++l){
				Emission currEmission = emissions.get(t).getEmission(l);
				long bitmask = currEmission.getTokenBitmask();
				if(bitmask >= 0){
					int tokenorder = currEmission.getTokenOrder();
					Pair<Integer, Long> key = 
						new Pair<Integer, Long>(tokenorder, bitmask);
					if(t != 0){
						Relatives prev1 = currEmission.getPrev();
						for(int r = 0; r < prev1.size(); ++r){
							// An emission that does not end a token contributes negative infinity
							// to both sums under its key.
							double probAlpha = Double.NEGATIVE_INFINITY, probBeta = Double.NEGATIVE_INFINITY;
							if(currEmission.isEndOfToken()){
								probAlpha = alpha3.get(prev1.getRelativeIndex(r), 
										l, t);
							}
							if(currEmission.isEndOfToken()){
								probBeta = beta3.get(prev1.getRelativeIndex(r), 
										l, t);
							}
							Pair<Double, Double> p = data1.get(key);
							if(p == null){
								data1.put(key, 
										new Pair<Double, Double>(probAlpha, 
												probBeta));
							}else{
								p.setFirst(LogUtils.logAdd(p.getFirst(), 
										probAlpha));
								p.setSecond(LogUtils.logAdd(p.getSecond(), 
										probBeta));
							}
						}
					}else{
						double probAlpha = Double.NEGATIVE_INFINITY, probBeta = Double.NEGATIVE_INFINITY;
						if(currEmission.isEndOfToken()){
							probAlpha = alpha3.get(-1, l, t);
						}
						if(currEmission.isEndOfToken()){
							probBeta = beta3.get(-1, l, t);
						}
						Pair<Double, Double> p = data1.get(key);
						if(p == null){
							data1.put(key, 
									new Pair<Double, Double>(probAlpha, 
											probBeta));
						}else{
							p.setFirst(LogUtils.logAdd(p.getFirst(), 
									probAlpha));
							p.setSecond(LogUtils.logAdd(p.getSecond(), 
									probBeta));
						}
					}
				}
			}
		}
		//order data by tag order and sort probs decreasingly
		Map<Integer, Map<Double, Set<Long>>> data2 = 
			new HashMap<Integer, Map<Double, Set<Long>>>();
		Map<Double, Set<Long>> m = null;
		for(Map.Entry<Pair<Integer, Long>, Pair<Double, Double>> entry : data1.entrySet()){
			m = data2.get(entry.getKey().getFirst());
			if(m == null){
				m = new TreeMap<Double, Set<Long>>(new InvertedComparator<Double>());
				data2.put(entry.getKey().getFirst(), m);
			}
			// Sum of the separate alpha and beta totals for this token order and bitmask.
			double prob = 
				entry.getValue().getFirst() +  
				entry.getValue().getSecond();
			Set<Long> s = m.get(prob);
			if(s == null){
				s = new HashSet<Long>();
				m.put(prob, s);
			}
			s.add(entry.getKey().getSecond());
		} 
		data3 = new ArrayList<List<Pair<PatternKey, Double>>>(data2.size());
		for(int i = 0; i < data2.size(); ++i){
			data3.add(null);
		}
		for(Map.Entry<Integer, Map<Double, Set<Long>>> entry1 : data2.entrySet()){
			List<Pair<PatternKey, Double>> s = new ArrayList<Pair<PatternKey, Double>>();
			for(Map.Entry<Double, Set<Long>> entry2 : entry1.getValue().entrySet()){
				for(Long l : entry2.getValue()){
					// Several bitmasks can yield equal PatternKeys, and their scores are then
					// combined into one entry.
					PatternKey pk = PatternKey.getPatternKey(l);
					boolean b = false;
					// Finds an existing entry by equals with a linear scan of the list built so
					// far.
					for(Pair<PatternKey, Double> p : s){
						if(p.getFirst().equals(pk)){
							p.setSecond(LogUtils.logAdd(p.getSecond(), 
									entry2.getKey() - logPropOfObs));
							b = true;
							break;
						}
					}
					if(!b){
						s.add(new Pair<PatternKey, Double>(pk, entry2.getKey() - logPropOfObs));	
					}
				}
			}
			data3.set(entry1.getKey(), s);
		}
		return data3;
	}
	/**
	 * Viterbi variant with PatternKeys: like the second variant, but after normalising each
	 * bitmask's score it merges bitmasks that map to an equal PatternKey.
	 */
	public List<List<Pair<PatternKey, Double>>> 
	getTokenAtSentenceTagDistribution4(Channels emissions, 
			CompactCorpusDataInterface corpusData) 
	throws Exception{
		
		List<List<Pair<PatternKey, Double>>> data3 = null; 
		int T = emissions.size();
		
		// The alpha and beta tables are discarded, but these calls still throw NaNEntryException
		// if a NaN arises.
		forward(emissions);
		backword(emissions);
		Delta3 delta3 = search3(emissions);
		IndexPair maxIndexPair = ProbModel3.getMaxEmissionIndex(delta3, emissions.size());
		ProbModel3.setSelectedPath(emissions.size(), emissions, maxIndexPair, delta3);
		
		Map<Pair<Integer, Long>, Double> data1 = 
			new HashMap<Pair<Integer, Long>, Double>();
		for(int t = 0; t < T; ++t){
			for(int l = 0; l < emissions.get(t).size(); ++l){
				Emission currEmission = emissions.get(t).getEmission(l);
				long bitmask = currEmission.getTokenBitmask();
				if(bitmask >= 0){
					int tokenorder = currEmission.getTokenOrder();
					Pair<Integer, Long> key = 
						new Pair<Integer, Long>(tokenorder, bitmask);
					if(t != 0){
						Relatives prev1 = currEmission.getPrev();
						for(int r = 0; r < prev1.size(); ++r){
							double prob = Double.NEGATIVE_INFINITY;
							// Only emissions that begin a token contribute; any other emission
							// adds negative infinity under its key.
							if(currEmission.isBeginOfToken()){
								prob = delta3.get(prev1.getRelativeIndex(r), 
										l, t);
							}
							Double p = data1.get(key);
							if(p == null){
								p = prob;
							}else{
								p = LogUtils.logAdd(p, prob);
							}
							data1.put(key, p);
						}
					}else{
						double prob = Double.NEGATIVE_INFINITY;
						if(currEmission.isBeginOfToken()){
							prob = delta3.get(-1, l, t);
						}
						Double p = data1.get(key);
						if(p == null){
							p = prob;
						}else{
							p = LogUtils.logAdd(p, prob);
						}
						data1.put(key, p);
					}
				}
			}
		}
		//order data by tag order and sort probs decreasingly
		Map<Integer, Map<Double, Set<Long>>> data2 = 
			new HashMap<Integer, Map<Double, Set<Long>>>();
		Map<Double, Set<Long>> m = null;
		for(Map.Entry<Pair<Integer, Long>, Double> entry : data1.entrySet()){
			m = data2.get(entry.getKey().getFirst());
			if(m == null){
				m = new TreeMap<Double, Set<Long>>(new InvertedComparator<Double>());
				data2.put(entry.getKey().getFirst(), m);
			}
			double prob = entry.getValue();
			Set<Long> s = m.get(prob);
			if(s == null){
				s = new HashSet<Long>();
				m.put(prob, s);
			}
			s.add(entry.getKey().getSecond());
		} 
		
		// Indexed by token order, so the orders must run 0..n-1 without gaps.
		data3 = new ArrayList<List<Pair<PatternKey, Double>>>(data2.size());
		for(int i = 0; i < data2.size(); ++i){
			data3.add(null);
		}
		for(Map.Entry<Integer, Map<Double, Set<Long>>> entry1 : data2.entrySet()){
			List<Pair<PatternKey, Double>> s = new ArrayList<Pair<PatternKey, Double>>();
			double sum = Double.NEGATIVE_INFINITY;
			// Adds each score once for each bitmask in its set, which gives the same total as the
			// log-count term in the second variant.
			for(Map.Entry<Double, Set<Long>> entry2 : entry1.getValue().entrySet()){
				for(Long l : entry2.getValue()){
					sum = LogUtils.logAdd(sum, entry2.getKey());
				}
			}
			for(Map.Entry<Double, Set<Long>> entry2 : entry1.getValue().entrySet()){
				for(Long l : entry2.getValue()){
					PatternKey pk = PatternKey.getPatternKey(l);
					boolean b = false;
					for(Pair<PatternKey, Double> p : s){
						if(p.getFirst().equals(pk)){
							p.setSecond(LogUtils.logAdd(p.getSecond(), 
									entry2.getKey() - sum));
							b = true;
							break;
						}
					}
					if(!b){
						// The first bitmask with a given PatternKey creates the entry, and later
						// ones are log-added into it.
						s.add(new Pair<PatternKey, Double>(pk, entry2.getKey() - sum));	
					}
				}
			}
			data3.set(entry1.getKey(), s);
		}
		return data3;
	}

	/**
	 * Computes the forward phase and returns data structure
	 * to represent log alpha
	 * 
	 * @param emissions sequence of emissions
	 * @return log alphas
	 * 
	 * @throws ZeroProbEntryException
	 * @throws ZeroProbPIEntryException 
	 */
	protected AlphaBetaDelta3 forward(Channels emissions) 
		throws ZeroProbEntryException, 
		ZeroProbPIEntryException, NullProbEntryException{
		// An empty sequence returns null.
		if(emissions.size() > 0){	
			AlphaBetaDelta3 alpha = new AlphaBetaDelta3();
			// Each row holds two kinds of entries: (-1, l) holds a pairwise-transition alpha, and
			// (j, l) holds the triple-transition alpha for predecessor j at t-1.
			AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
	
			// alpha_0
			for(int l = 0; l < emissions.get(0).size(); ++l){
				Emission currEmission = emissions.get(0).getEmission(l);
				
				double bValue2 = getMinValue(getBValue(
						currEmission.getTag(), 
						currEmission.getSymbol(), 
						currEmission.getProb()));
				double pi = getMinValue(
						getProbData().getPI().get(currEmission.getTag(), currEmission.getExtractionStatus()));
				// Example: PI -0.7 and B -1.3 store -2.0 under (-1, l).
				double val = pi + bValue2;
				//set the value the fake -1 index
				row.set(-1, l, val);
			}
			alpha.setTimeEntries(0, row);
			
			// alpha_1 ... T - 1 
			for(int t = 1; t < emissions.size(); ++t){
				row = new AlphaBetaDeltaRow3();
				for(int l = 0; l < emissions.get(t).size(); ++l){
					double prevSum1, prevSum2;
				
					Emission currEmission = emissions.get(t).getEmission(l);
				
					double bValue = getMinValue(
							getBValue(
									currEmission.getTag(), 
									currEmission.getSymbol(), 
									currEmission.getProb()));
					prevSum1 = Double.NEGATIVE_INFINITY;
					Relatives prev1 = currEmission.getPrev();
					for(int k = 0; k < prev1.size(); ++k){
						prevSum2 = Double.NEGATIVE_INFINITY;
						Emission prevEmission1 = 
							emissions.get(t - 1).getEmission(prev1.getRelativeIndex(k));
						// From t=2 on, the pair entry log-sums over each predecessor of the t-1
						// emission, weighted by the triple transition; at t=1 it is the single
						// pairwise step from the t=0 start score.
						if(t > 1){
							Relatives prev2 = prevEmission1.getPrev();
							for(int r = 0; r < prev2.size(); ++r){
								Emission prevEmission2 = 
									emissions.get(t - 2).getEmission(prev2.getRelativeIndex(r));
								double tmpval = getMinValue(getA3Value(
										prevEmission2.getTag(),
										prevEmission1.getTag(),
										currEmission.getTag()));
								prevSum2 = LogUtils.logAdd(prevSum2,
										alpha.get(prev2.getRelativeIndex(r), 
												prev1.getRelativeIndex(k), t - 1) + tmpval);
	
							}
						}else{
							prevSum2 = alpha.get(-1, prev1.getRelativeIndex(k), t - 1) 
									+ getMinValue(getA2Value(
											prevEmission1.getTag(), 
											currEmission.getTag()));
						}
						// A NaN here is reported with the emission's symbol, tag and extraction
						// status instead of being stored.
						if(Double.isNaN(prevSum2)){
							throw new NaNEntryException(
									currEmission.getSymbol(), 
									currEmission.getTag(), 
									currEmission.getExtractionStatus());
						}
						// The pair entry for predecessor k is the emission score plus the summed
						// incoming mass.
						row.set(prev1.getRelativeIndex(k), l, bValue + prevSum2);
					
						// The -1 entry always builds on the previous -1 entries with pairwise
						// transitions, so it is a bigram forward score kept next to the pair
						// entries.
						prevSum1 = LogUtils.logAdd(prevSum1, alpha.get(-1, 
								prev1.getRelativeIndex(k), t - 1) +  
								getMinValue(getA2Value(
										prevEmission1.getTag(), 
										currEmission.getTag())));
					}
					if(Double.isNaN(prevSum1)){
						throw new NaNEntryException(
								currEmission.getSymbol(), 
								currEmission.getTag(), 
								currEmission.getExtractionStatus());
					}
					// If there are no predecessors, prevSum1 stays at negative infinity, and so
					// does this entry.
					row.set(-1, l, bValue + prevSum1);
				}
				alpha.setTimeEntries(t, row);
			}
			return alpha;
		}
		return null;
	}
	/**
	 * Computes backward phase and returns data
	 * structure to represent beta variables
	 * 
	 * @param emissions sequence of emissions
	 * @return beta variables
	 * 
	 * @throws ZeroProbEntryException
	 */
	protected AlphaBetaDelta3 backword(Channels emissions) 
		throws ZeroProbEntryException, ZeroProbPIEntryException, NullProbEntryException{
		// An empty sequence returns null.
		if(emissions.size() > 0){
			AlphaBetaDelta3 beta = new AlphaBetaDelta3();
			AlphaBetaDeltaRow3 row = new AlphaBetaDeltaRow3();
		
			// beta_{T}
			int T = emissions.size() - 1;
			for(int l = 0; l < emissions.get(T).size(); ++l){
				// Log beta at the final step is 0.0, in the -1 slot and in each predecessor pair
				// slot, mirroring the keys forward writes at that step.
				row.set(-1, l, 0.0);
				
				Emission currEmission = emissions.get(T).getEmission(l);
				Relatives prev = currEmission.getPrev();
				if(prev != null){
					for(int k = 0; k < prev.size(); ++k){
						row.set(prev.getRelativeIndex(k), l, 0.0);
					}
				}
			}
			beta.setTimeEntries(T, row);
		
			// beta_{T - 1} ... beta_0
			for(int t = T - 1; t > -1; --t){
				double nextbetaval;
				row = new AlphaBetaDeltaRow3();
				for(int l = 0; l < emissions.get(t).size(); ++l){
				
					int nextIndex;
					Emission currEmission = emissions.get(t).getEmission(l);
					Relatives next = currEmission.getNext();
				
					double nextSum1 = Double.NEGATIVE_INFINITY;
				
					for(int k = 0; k < next.size(); ++k){
						Emission nextEmission = 
							emissions.get(t + 1).getEmission(next.getRelativeIndex(k));
						// The emission score belongs to the next emission, because beta at t
						// covers what comes after t.
						double bValue = getMinValue(getBValue(
								nextEmission.getTag(), 
								nextEmission.getSymbol(), 
								nextEmission.getProb()));
						nextIndex = next.getRelativeIndex(k);
						if(t > 0){							
							// Reads beta for the pair (l, next) at t+1, that is, with l as the
							// predecessor at that step.
							nextbetaval = beta.get(l, nextIndex, t + 1);
							Relatives prev = currEmission.getPrev();
							for(int r = 0; r < prev.size(); ++r){
								Emission prevEmission = 
									emissions.get(t - 1).getEmission(prev.getRelativeIndex(r));
								double nextSum2 = nextbetaval + 
									getMinValue(getA3Value(
											prevEmission.getTag(),
											currEmission.getTag(),
											nextEmission.getTag()));
								if(Double.isNaN(nextSum2)){
									throw new NaNEntryException(
											currEmission.getSymbol(), 
											currEmission.getTag(), 
											currEmission.getExtractionStatus());
								}
								// Uses add rather than set because the same (prev, l) slot
								// receives one term per next emission.
								row.add(prev.getRelativeIndex(r), 
										l, nextSum2 + bValue);
							}
						}
						// The pairwise counterpart, log-summed over the next emissions; at t=0
						// this is the only entry written.
						nextSum1 = LogUtils.logAdd(nextSum1, 
								beta.get(-1, nextIndex, t + 1) + 
								getMinValue(getA2Value(
										currEmission.getTag(), 
										nextEmission.getTag())) + bValue);
					}
					if(Double.isNaN(nextSum1)){
						throw new NaNEntryException(
								currEmission.getSymbol(), 
								currEmission.getTag(), 
								currEmission.getExtractionStatus());
					}
					row.set(-1, l, nextSum1);
				}
				beta.setTimeEntries(t, row);
			}
			return beta;
		}
		return null;
	}
	/**
	 * Log probability of the observations, taken from the alpha row of the last step.
	 */
	protected double getLogPropOfObs(AlphaBetaDelta alpha, AlphaBetaDelta beta, Channels emissions){
		double sum = Double.NEGATIVE_INFINITY;
		int T = emissions.size();
		// Raw iterator over the entries of step T-1, keyed by IndexPair with Double values.
		Iterator it = alpha.getTimeEntries(T - 1);
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			IndexPair key = (IndexPair)entry.getKey();
			double val = (Double)entry.getValue();
			// the fake -1 entries only count for a single-step sequence
			if(key._first != -1){
				// For T > 1 the pair entries carry the triple-transition alphas, and their log sum
				// gives the total.
				sum = LogUtils.logAdd(sum, val);
			}else if(T == 1){
				// With T == 1 the row holds only -1 entries, which come from the start scores.
				sum = LogUtils.logAdd(sum, val);			
			}
		}
		return sum;
	}
}
