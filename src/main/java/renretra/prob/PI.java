/*
 * Keeps one vector of log-space values, keyed by tag index, in a probability data container under
 * the row key Keys.getABRowColumnKey(-1, -1). It can start empty, be loaded from a reader, or be
 * loaded from a database, and it is written back with toFile or toDB. Training runs in a fixed
 * order: initTmpValues clears the counts, addTagged accumulates one count per emission, and reset
 * turns the counts into normalized log probabilities. Negative infinity stands for probability
 * zero throughout.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import renretra.channels.Emission;
import renretra.db.TaggerDB;
import renretra.util.LogUtils;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class PI implements RowInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	public ProbDataContainer _data;
	/**
	 * Cached reference to the row stored in _data, through which every read and write goes;
	 * replacing that row in _data without updating this field would leave the two out of step.
	 */
	private PIRow _row;
		
	PI(boolean bDefaultMinValue)
	{
		_data = new MemoryBasedProbDataContainer();
		_row = new PIRow();
		// The empty row is registered under the same key that the reader and database constructors
		// read back, so every construction path finds its row the same way.
		_data.setRow(Keys.getABRowColumnKey(-1, -1), _row);
	}
	
	PI(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException 
	{
		_data = new MemoryBasedProbDataContainer(new MemoryBasedProbDataContainerInitializerPI(in, bExpFormat, bTrain));
		_row = (PIRow) _data.getRow(Keys.getABRowColumnKey(-1, -1));
	}
	
	PI(TaggerDB db) throws DatabaseException
	{
		_data = new DBBasedProbDataContainer(db, "PI");
		_row = (PIRow) _data.getRow(Keys.getABRowColumnKey(-1, -1));
	}
	
	protected PIRow getRow()
	{
		return _row;
	}
	
	public double get(int i, int m) throws NullProbEntryException
	{
		return getRow().get(i, m);		
	}
	
	public void set(int i, int m, double val)
	{
		getRow().set(i, m, val);
	}
	
	public void addTagged(Emission currEmission)
	{
		getRow().addTagged(currEmission.getTag(), currEmission.getExtractionStatus());
	}
	
	public void set(PIKey key, double val)
	{
		getRow().set(key, val);
	}
	
	public void set(PIKey key, PIValue val)
	{
		getRow().set(key, val);
	}
	
	PIValue getValueObject(int i, int m)
	{
		return getRow().getValueObject(i, m);
	}
	
	public Iterator iterator()
	{
		return getRow().getData().entrySet().iterator();
	}

	
	/* (non-Javadoc)
	 * @see renretra.prob.RowInterface#values()
	 */
	public Collection values() 
	{
		return getRow().values();
	}
		
	public void toFile( PrintStream out )
	{
		toFile( out, false );
	}
	
	public void toFile( PrintStream out, boolean bExpFormat )
	{
		getRow().toFile(out, bExpFormat);
	}
	
	/**
	 * Sets every count to negative infinity, the log of zero, so that a new round of addTagged
	 * calls starts from nothing; call it before counting.
	 */
	public void initTmpValues()
	{
		Iterator it = getRow().values().iterator();
		while( it.hasNext() )
		{
			PIValue piValue = (PIValue)it.next();
			piValue.initNum();
		}
	}
	
	public void reset() throws NotProbablisticFunctionException
	{
		reset( false );
	}
	
	/**
	 * Turns the accumulated counts into log probabilities. Entries that were never counted are
	 * dropped, and each remaining entry takes its count as its value, and also as its original
	 * value when bOrig is set. All values are then divided by the log-sum: counts log 3 and log 1
	 * give a sum of log 4, and the values become log 0.75 and log 0.25.
	 */
	public void reset( boolean bOrig ) throws NotProbablisticFunctionException
	{
		double tmpSum = Double.NEGATIVE_INFINITY;
		Iterator it = values().iterator();
		while( it.hasNext() )
		{
			PIValue piValue = (PIValue)it.next();
			if( piValue.getNum() == Double.NEGATIVE_INFINITY )
			{
				it.remove();
				continue;
			}
			double val = Math.max(Double.NEGATIVE_INFINITY, piValue.getNum());
			piValue.setValue( val );
			if( bOrig ) piValue.setOrig( val );
			tmpSum = LogUtils.logAdd(tmpSum, val);
		}
		
		// Every entry was uncounted or the row was empty, so there is no distribution to
		// normalize.
		if( tmpSum == Double.NEGATIVE_INFINITY )
			throw new NotProbablisticFunctionException();
		div( tmpSum );
	}
		
	/* (non-Javadoc)
	 * @see renretra.prob.RowInterface#getSum()
	 */
	public double getSum() 
	{
		return getRow().getSum();
	}

	public int getTransitionsNum()
	{
		return this.size();
	}
	
	public int size()
	{
		return getRow().getData().size();
	}
	
	/**
	 * Adds a tag the row has not seen, with the row's unseen log probability, then renormalizes.
	 * With an existing total of 1 the new entry raises the total to 1.001, and every value is
	 * divided by that. If the key is already present it returns false and changes nothing.
	 */
	public boolean addNewTag( int iExtractionStatus, int iTagIndex )
		throws NotProbablisticFunctionException
	{
		PIKey key = new PIKey( iTagIndex, iExtractionStatus );
		if( !getRow().getData().containsKey( key ) )
		{
			set( iTagIndex, iExtractionStatus, getRow()._logUnseenProb );
			normalize();
			return true;
		}
		return false;
	}

	protected void normalize() throws NotProbablisticFunctionException
	{
		div(getSum());
	}

	/**
	 * Divides in log space by subtracting the log-sum from each value. A sum of negative infinity,
	 * from an empty or all-zero row, is skipped instead of producing infinities.
	 */
	protected void div( double sum )
	{
		if( sum == Double.NEGATIVE_INFINITY )
		{
			Logger.logln("PI.div: require to div by 0 - ignore");
			return;
		}
		Iterator it = values().iterator();
		while( it.hasNext() )
		{
			DivInterface piValue = (DivInterface)it.next();
			piValue.divValue( sum );
		}
	}
	
	public void toDB(TaggerDB db) throws DatabaseException
	{
		// Copies the current container into a fresh database-backed container named "PI".
		ProbData.toDB(new DBBasedProbDataContainer(db, "PI"), _data);
	}

	public void removeTags(Set<Integer> tagsToRemove) {
		// Matches entries on tag index alone and does not renormalize, so the remaining values may
		// not sum to one until normalize or reset runs.
		Iterator<Map.Entry<PIKey, PIValue>> it = _row._data.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<PIKey, PIValue> entry = it.next();			
			if (tagsToRemove.contains(entry.getKey()._i)) {
				it.remove();
			}
			
		}
	}
}
