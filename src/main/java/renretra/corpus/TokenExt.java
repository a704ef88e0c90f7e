/*
 * A token as placed in a sentence: the token itself and whether it is glued to the token before
 * it (written with no space between them in the sentence text).
 */
package renretra.corpus;

import java.io.Serializable;

public class TokenExt implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Token _token;
    public boolean _bGlued;

    //////////////////////////////////////////////////////////////////////
    public TokenExt(Token token, boolean bGlued)
    {
        _token = token;
        _bGlued = bGlued;
    }
};
