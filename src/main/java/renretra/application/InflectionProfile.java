/*
 * Accumulates morphological statistics for one item: for each inflection feature, how often each
 * value was seen; how often each prefix string was seen; and which distinct suffix functions
 * occurred. The add methods only increment these counts, and toString turns each group into
 * relative frequencies in a tab-indented report with one line per group.
 */
package renretra.application;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.Tag;

class InflectionProfile
{
	/**
	 * Maps a feature key to a map from value key to occurrence count; the TreeMaps keep the report
	 * sorted by key.
	 */
	public Map<Long, Map<Long, Integer>> _inflections = new TreeMap<Long, Map<Long, Integer>>();
	public Map<String, Integer> _prefixes = new TreeMap<String, Integer>();
	public Set<Long> _suffixFunctions = new TreeSet<Long>();

	public InflectionProfile()
	{
	}

	/**
	 * Creates the inner map the first time a feature is seen; each further call with the same pair
	 * raises its count by one.
	 */
	public void addInflection(long feature, long value)
	{
		Map<Long, Integer> values = _inflections.get(feature);

		if(values == null)
			_inflections.put(feature, values = new TreeMap<Long, Integer>());
		
		Integer freq = values.get(value);

		if(freq == null)
			freq = 0;

		values.put(value, freq + 1);
	}
	
	public void addPrefix(String prefix)
	{
		Integer freq = _prefixes.get(prefix);

		if(freq == null)
			freq = 0;

		_prefixes.put(prefix, freq + 1);
	}
	
	public void addSuffixFunction(long suffixFunction)
	{
		_suffixFunctions.add(suffixFunction);
	}

	/**
	 * Each frequency is a count divided by the total of its group, so prefix counts 3 and 1 print
	 * as 0.75000000 and 0.25000000.
	 */
	public String toString()
	{
		String ret = "";
		int sum;

		if(!_prefixes.isEmpty())
		{
			ret += "\tPrefixes: [";
			sum = 0;
			
			for(Integer f : _prefixes.values())
				sum += f;
			
			for(Map.Entry<String, Integer> data : _prefixes.entrySet())
				ret += data.getKey() + " " + String.format("%.8f", (double)data.getValue()/sum) + ", ";

			// Drops the ", " left after the last entry; the group is non-empty here, so the string
			// is long enough to cut.
			ret = ret.substring(0, ret.length() - 2);
			ret += "]\n";
		}

		if(!_suffixFunctions.isEmpty())
		{
			ret += "\tSuffixes: [";
			
			for(Long suffixFunction : _suffixFunctions)
				ret += Tag.toString(suffixFunction, true) + ", ";

			ret = ret.substring(0, ret.length() - 2);
			ret += "]\n";
		}
		
		for(Map.Entry<Long, Map<Long, Integer>> entry : _inflections.entrySet())
		{
			ret += "\t" + Tag.toString(entry.getKey(), true) + ": [";
			sum = 0;
			
			for(Integer f : entry.getValue().values())
				sum += f;
			
			for(Map.Entry<Long, Integer> data : entry.getValue().entrySet())
				ret += Tag.toString(data.getKey(), true) + " " + String.format("%.8f", (double)data.getValue()/sum) + ", ";

			ret = ret.substring(0, ret.length() - 2);
			ret += "]\n";
		}

		// ret is still the untouched empty literal only when all three collections are empty, and
		// then the result is a single newline.
		if(ret == "")
			ret += "\n";

		return ret;
	}
}
