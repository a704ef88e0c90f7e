/*
 * Local constraint between two adjacent analyses (or segments): a segment marked as followed by
 * a suffix must be followed by a suffix segment (suffix bits and no base form), and a suffix
 * segment must follow such a segment. End-of-sentence tags (negative bitmasks) fit anywhere.
 */
package renretra.corpus.morph;

import renretra.util.Bitmask;

public class PairContraints
{
	public static boolean check(long bitmask1, long bitmask2, boolean bFollowedBySuffix1, boolean bFollowedBySuffix2)
	{
		if(bitmask1 < 0 || bitmask2 < 0)
			return !bFollowedBySuffix1 || bitmask2 >= 0;
		boolean bSuffix2 = (bitmask2 & Bitmask.BASEFORM_MASK) == 0 && (bitmask2 & Bitmask.SUFFIX_MASK) != 0;
		return bFollowedBySuffix1 == bSuffix2;
	}
}
