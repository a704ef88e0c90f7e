/*
 * Yields the OR of every non-empty combination of a list of bitmasks, smallest combinations first.
 * For each size k, getNextMaskSet builds the set of distinct ORs of k masks, and next hands them
 * out in ascending numeric order before moving to size k+1. Duplicates within one size collapse in
 * the TreeSet, but a value can reappear at a larger size. next returns null once no further set
 * can be built, even if hasNext just reported true.
 */
package renretra.corpus;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import renretra.util.MathUtils;
import renretra.util.ValueTreeSet;

class MaskIterator implements Iterator
{
    protected List<Long> _maskVector;
    protected int _currentOrder;
    protected Set<Long> _currentMaskSet;
    
    MaskIterator(List<Long> maskVector)
    {
        _maskVector = maskVector;
        _currentOrder = 0;
        _currentMaskSet = null;
    }
    
    //////////////////////////////////////////////////////////////////////
    public boolean hasNext()
    {
        if ((_currentMaskSet != null && !_currentMaskSet.isEmpty()) || _currentOrder < _maskVector.size())
			return true;
		else
			return false;
    }
    
    //////////////////////////////////////////////////////////////////////
    public Object next()
    {
		//check if mask set is empty - try to get next mask set
		if (_currentMaskSet == null || _currentMaskSet.isEmpty())
		{
			_currentMaskSet = getNextMaskSet();
		}
            
		//check the mask set again
		if (_currentMaskSet == null || _currentMaskSet.isEmpty())
		{
			return null;
		}
		else
		{
			// The cast holds because getNextMaskSet always builds a TreeSet; taking and removing
			// the first element gives ascending order.
			Long ret =  ((TreeSet<Long>)_currentMaskSet).first();
			_currentMaskSet.remove(ret);
            
			return ret;
		}
    }
    
    //////////////////////////////////////////////////////////////////////
    protected Set<Long> getNextMaskSet()
    {
		// Every size up to the list length has been produced; an empty list stops here on the
		// first call.
		if (_currentOrder == _maskVector.size())
		{
	    	return null;            
		}
        
		_currentOrder++;
       
		// each combination of _currentOrder masks is OR-ed into one mask
		Set<ValueTreeSet<Integer>> combinations = MathUtils.getCombinations(_maskVector.size(), _currentOrder);

		if (combinations == null || combinations.size() == 0)
		{
	    	return null;
		}
		else
		{
	    	Set<Long> ret = new TreeSet<Long>();
	    	for (ValueTreeSet<Integer> combination : combinations)
	    	{
				long mask = 0;
				
				for (Integer i : combination)
				{
					// For example, masks 1, 2 and 4 at size 2 give 3, 5 and 6.
					mask |= _maskVector.get(i).longValue();
				}
				
				ret.add(new Long(mask));
	    	}
        
	    	return ret;
		}
    }
    
    //////////////////////////////////////////////////////////////////////    
    public void remove()
    {
        
    }
};
