/*
 * Yields, one combination size at a time, the bitwise ORs of every combination of the inherited
 * mask vector's entries, keeping only those that share at least one bit with each constraint
 * bitmask.
 */
package renretra.corpus;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import renretra.util.MathUtils;
import renretra.util.ValueTreeSet;

class ConstraintMaskIterator extends MaskIterator {

  protected Set<Long> _constraintBitmasks;

  ConstraintMaskIterator(List<Long> maskVector, Set<Long> constraintBitmasks) {
    super(maskVector);
    _constraintBitmasks = constraintBitmasks;
  }
  
  
  @Override
  protected Set<Long> getNextMaskSet() {
    if (_currentOrder == _maskVector.size())
      return null;
    
    // Each call moves to the next combination size; once that size equals the vector size, null
    // ends the iteration.
    _currentOrder++;
    Set<ValueTreeSet<Integer>> combinations = MathUtils.getCombinations(_maskVector.size(), _currentOrder);
    if ((combinations == null) || (combinations.size() == 0))
      return null;
    
    Set<Long> ret = new TreeSet<Long>();
    for (ValueTreeSet<Integer> indexes : combinations) {
      long mask = 0;
      Iterator<Integer> iter = indexes.iterator();
      while (iter.hasNext()) {
        mask |= _maskVector.get(iter.next());
      }
      
      // keep only masks that intersect every constraint bitmask
      boolean bFitsConstraints = true;
      // An empty constraint set rejects nothing, so every combined mask is kept.
      Iterator<Long> iterConstraint = _constraintBitmasks.iterator();
      while (iterConstraint.hasNext()) {
        if ((mask & iterConstraint.next()) == 0) {
          bFitsConstraints = false;
          break;
        }
      }
      if (bFitsConstraints) {
        ret.add(new Long(mask));
      }
    }
    
    // A size with no surviving mask is skipped by recursing, so callers never see an empty set;
    // masks 1 and 2 with constraint {2} give {2} at size 1.
    if (ret.isEmpty()) {
      return getNextMaskSet();
    }
    
    return ret;
  }
}
