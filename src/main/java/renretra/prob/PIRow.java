/*
 * Stores one vector of log-space values in a TreeMap keyed by PIKey, so iteration and file output
 * follow ascending tag index. Negative infinity means zero probability: absent keys read as it,
 * new counts start at it, and sums begin from it before logAdd. Callers also change the map
 * directly through getData and _data.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import renretra.util.LogUtils;
import renretra.util.Logger;

class PIRow implements RowInterface, Serializable
{
	public Map<PIKey, PIValue> _data;
	/**
	 * Log of 0.001. PI.addNewTag gives this value to a newly added tag, and toFile writes it as
	 * the second line.
	 */
	protected double _logUnseenProb; //Math.log(-1.0) == NaN !!!

	public static final double MIN_PROB = Double.NEGATIVE_INFINITY;
	
	PIRow()
	{
		_data = new TreeMap< PIKey, PIValue >();
		_logUnseenProb = Math.log(0.001);
	}
	
	/* (non-Javadoc)
	 * @see renretra.prob.RowInterface#getSum()
	 */
	public double getSum()
	{
		double sum = Double.NEGATIVE_INFINITY;
		Iterator it = _data.values().iterator();
		while( it.hasNext() )
		{
			sum = LogUtils.logAdd( sum, ((PIValue)it.next()).getValue() );
		}
		return sum;
	}
	
	/* (non-Javadoc)
	 * @see renretra.prob.RowInterface#values()
	 */
	public Collection values()
	{
		return _data.values();
	}
	
	public Map<PIKey, PIValue> getData()
	{
		return _data;
	}
	
	public void toFile( PrintStream out )
	{
		toFile( out, false );
	}
	
	/**
	 * Writes a header line, the unseen probability, the entry count, and then one line per entry
	 * with tag index, value and original value. In exp format the probabilities are written as
	 * plain values instead of logs.
	 */
	public void toFile( PrintStream out, boolean bExpFormat )
	{
		out.println( "###VECTOR-PI###" ); 
		out.println( bExpFormat ? Math.exp(_logUnseenProb) : _logUnseenProb ); 
		out.println( getData().size() );
		Iterator it = _data.entrySet().iterator();
		while( it.hasNext() )
		{
			Map.Entry entry = (Map.Entry)it.next();
			PIKey key = (PIKey)entry.getKey();
			key.toFile( out );
			PIValue val = (PIValue)entry.getValue();
			val.toFile( out, bExpFormat );
			out.print(System.getProperty("line.separator"));
		}
	}
	
	/**
	 * An absent key returns MIN_PROB silently; only a stored entry whose value is MIN_PROB is
	 * logged.
	 */
	public double get(int i, int m) throws NullProbEntryException
	{
		PIValue piValue = _data.get( Keys.getPIKey( i, m ) );
		if( piValue != null )
		{
			double ret = piValue.getValue();
			if( ret == MIN_PROB )
				Logger.logln("PI.get: Zero probability for key " + new PIKey( i, m ));
			return ret;
		}
		else
		{
			return MIN_PROB;
		}
	}

	public PIValue getValueObject(int i,int j)
	{
		return _data.get( Keys.getPIKey( i, j ) );
	}

	
	public void set(int i, int m, double val)
	{
		set( new PIKey( i, m ), val );
	}
	
	/**
	 * Adds one to the entry's count in log space, since 0.0 is the log of 1, creating a
	 * zero-probability entry first if needed. Two calls leave the count at log 2.
	 */
	public void addTagged(int i, int m)
	{
		PIKey key = new PIKey( i, m );
		PIValue piValue = _data.get(key);
		if( piValue == null )
		{
			piValue = new PIValue(MIN_PROB, MIN_PROB);
			_data.put(key, piValue);
		}
		piValue.addNum( 0.0 );
	}

	/**
	 * For an existing entry only the value changes and the original is kept; a new entry gets val
	 * as both value and original.
	 */
	public void set( PIKey key, double val )
	{
		val = Math.max(MIN_PROB, val);
		PIValue piValue;
		if( ((piValue = _data.get( key )) != null ))
		{
				piValue.setValue( val );
		}
		else
		{
				_data.put( key, new PIValue( val, val ) );
		}
	}

	public void set( PIKey key, PIValue val )
	{
		_data.put(key, val);
	}
}
