/*
 * An element of the tagged XML output (corpus, sentence, token, analysis) that writes itself,
 * given its id, in the layout every reader of the project expects.
 */
package renretra.corpus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class XMLContainer implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected List<XMLContainer> _content = new ArrayList<XMLContainer>(0);

    public abstract String getName();

    public String toXML(int id)
    {
        return toXML(id, false);
    }

    /**
     * bSelectionOnly: write only the selected analysis of each token.
     */
    public abstract String toXML(int id, boolean bSelectionOnly);

    //////////////////////////////////////////////////////////////////////
    public static String escape(String str)
    {
        return str == null ? "" : str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
};
