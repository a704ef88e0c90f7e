/*
 * A decoded path that does not fit its sentence: more or fewer token ends than tokens, or an
 * emission whose tag cannot be read.
 */
package renretra.application;

import java.util.List;

import renretra.corpus.WordBitmaskPattern;

public class WrongPathFormatException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected String _msg;

    public WrongPathFormatException(String msg)
    {
        _msg = msg;
    }

    /**
     * iTokenNum: the tokens filled when the path broke off; patterns: their tagging.
     */
    public WrongPathFormatException(String sentence, String pathText, int iTokenNum, List<WordBitmaskPattern> patterns)
    {
        _msg = "sentence: " + sentence + "\npath: " + pathText + "\ntokens filled: " + iTokenNum + " " + patterns;
    }

    public String toString()
    {
        return "Wrong path format: " + _msg;
    }
}
