/*
 * A token's named-entity tag with flags for dictionary membership, missing analysis and
 * continuation, used to decide whether it counts as a proper name.
 */
package renretra.corpus;

public class NERTag
{
	public String _tag;
	public String _prefix;
	public boolean _bDictionary;
	public boolean _bPartOfDictionaryPhrase;
	public boolean _bNoAnal;
	public boolean _bCont;
		
	public NERTag(String tag, String prefix, boolean bDictionary, boolean bNoAnal, boolean bCont, boolean bPartOfDictionaryPhrase)
	{
		_tag = tag;
		_prefix = prefix;
		_bDictionary = bDictionary;
		_bPartOfDictionaryPhrase = bPartOfDictionaryPhrase;
		_bNoAnal = bNoAnal; 		
		_bCont = bCont;
	}
	
	public boolean isPN()
	{
		// PERS always counts; ORG is excluded only when it is outside the dictionary, continues
		// and has an analysis; LOC is excluded under the same conditions and only if it is also
		// outside any dictionary phrase.
		return (_tag.equals("PERS") || (_tag.equals("ORG") && !(!_bDictionary && _bCont && !_bNoAnal)) || (_tag.equals("LOC") && !(!_bPartOfDictionaryPhrase && !_bDictionary && _bCont && !_bNoAnal)));				
	}
	
	public static boolean isPN(String tag)
	{
		// Checks only the tag name, ignoring every flag.
		return (tag.equals("LOC") || tag.equals("PERS") || tag.equals("ORG"));
	}
	
	public String toString()
	{
		return "tag: "+_tag+", prefix: "+_prefix+", bDictionary: "+_bDictionary+", bNoAnal = "+_bNoAnal+", bCont: "+_bCont+", bPartOfDictionaryPhrase: "+_bPartOfDictionaryPhrase;
	}
}
