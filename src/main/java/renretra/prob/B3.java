/*
 * Emission matrix of the full second order: rows keyed by the pair (previous or next state,
 * current state) as an A3RowKey, columns by the current symbol.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import renretra.channels.Emission;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.WrongIndexException;
import renretra.db.TaggerDB;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

/**
 * Emission matrix whose rows are keyed by an A3RowKey built from two emissions' tag and status,
 * the neighbouring (previous or next) one first and the current one second, and whose columns are
 * the current symbol. Storage, file format and training come from B, selected by the overridden
 * table name, title and file initializer. get, add, addTagged and addNewWord all build that pair
 * key and hand it to B's single-key methods.
 */
public class B3 extends B
{
	/** when true, add checks the local constraints of the pair first */
	protected boolean _bInitialConditions;

	B3(TaggerDB db) throws DatabaseException
	{
		super(db);
	}

	B3(int wordssize, boolean bSynt)
	{
		super(wordssize);
		// Only this constructor sets the flag, so a matrix loaded from a database or file never
		// checks constraints in add.
		_bInitialConditions = bSynt;
	}

	B3(MyBufferedReader in, boolean bExpFormat, boolean bTrain) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, bTrain);
	}

	@Override
	protected ProbDataContainerInitializer getProbDataContainerInitializer(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
	{
		return new MemoryBasedProbDataContainerInitializerB3(in, bExpFormat, bTrain);
	}

	@Override
	protected String getTableName()
	{
		return "B3";
	}

	@Override
	protected String getTitle()
	{
		return "###MATRIX-B3###";
	}

	public double get(int tag1, int status1, int tag2, int status2, int symbol, double origlogprob)
	{
		return get(Keys.getA3RowKey(tag1, status1, tag2, status2), symbol, origlogprob);
	}

	/**
	 * Returns false, adding nothing, when the constraint check rejects the pair. With bNext the
	 * current emission is passed to checkConstraints first, so the earlier emission always comes
	 * first.
	 */
	public boolean add(Emission prevOrNext, Emission curr, boolean bNext, CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException
	{
		if(_bInitialConditions &&
			!(bNext ? ProbData.checkConstraints(curr, prevOrNext, corpusData) : ProbData.checkConstraints(prevOrNext, curr, corpusData)))
			return false;
		// The key starts with prevOrNext whatever bNext is, so a forward pair and a backward pair
		// with the same two states count into the same row.
		A3RowKey key = new A3RowKey(prevOrNext.getTag(), prevOrNext.getExtractionStatus(), curr.getTag(), curr.getExtractionStatus());
		setRow(key).add(key, curr.getSymbol(), curr.getProb());
		return true;
	}

	public void addTagged(Emission prevOrNext, Emission curr)
	{
		// Log count 0.0 is one count, e.g. three tagged occurrences add up to log 3.
		addCount(new A3RowKey(prevOrNext.getTag(), prevOrNext.getExtractionStatus(), curr.getTag(), curr.getExtractionStatus()), curr.getSymbol(), 0.0);
	}

	public boolean addNewWord(int word, int status1, int tag1, int status2, int tag2, double prob) throws NegativeLogSubException, NotProbablisticFunctionException
	{
		return addNewWord(new A3RowKey(tag1, status1, tag2, status2), word, prob);
	}
}
