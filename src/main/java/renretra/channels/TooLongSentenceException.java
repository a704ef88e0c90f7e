/*
 * A sentence with more tokens than the channels generator takes.
 */
package renretra.channels;

public class TooLongSentenceException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected int _size;
    protected String _sentence;

    public TooLongSentenceException(int size, String sentence)
    {
        _size = size;
        _sentence = sentence;
    }

    public String toString()
    {
        return "Too long sentence (" + _size + " tokens): " + _sentence;
    }
}
