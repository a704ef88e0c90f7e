/*
 * The tokens-mode channels generator: one channel per token and one emission per analysis, with
 * no segmentation and no end-of-sentence tail. It holds no corpus data: the token's word index
 * and each analysis' tag index (of its whole bitmask) are read off the sentence, where the
 * compact-corpus-based parsers set them in tokens mode. Every emission at t-1 links to every
 * emission at t. Tokens without analyses are dropped from the sentence.
 */
package renretra.channels;


import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.corpus.UnknownExtractionStatusException;

public class TokensChannelsGenerator implements ChannelsGenerator
{
    @Override
    public Channels generateChannels(Sentence sentence) throws UnknownSymbolException, UnknownExtractionStatusException
    {
        if( sentence==null )
            return null;

        sentence.getTokens().removeIf( t -> !t._token.hasAnals() );
        if( sentence.size()==0 )
            return null;

        Channel[] channels = new Channel[ sentence.size() ];
        Relatives prevs = null;
        for( int t = 0; t < sentence.size(); t++ )
        {
            Token token = sentence.getToken(t);
            if( token.getIndex() < 0 )
                throw new UnknownSymbolException( token.getStr() );
            channels[t] = new Channel();
            Relatives currs = new Relatives();
            double unifprob = Math.log(1.0/token.getAnals().size());
            for( AnalProb analProb : token.getAnals() )
            {
                long bitmask = analProb.getAnal().getTag().getBitmask();
                if( analProb.getTagIndex() < 0 )
                    throw new UnknownSymbolException( token.getStr() + " tag " + bitmask );
                int curr = channels[t].setEmission( new EmissionKey( token.getIndex(), analProb.getPattern().getKey(), t, 1,
                        analProb.getTagIndex(), false, bitmask ), prevs, Math.log( analProb.getProb() ), unifprob, true, true, false );
                if( prevs != null )
                    for( int i = 0; i < prevs.size(); i++ )
                        channels[t-1].getEmission( prevs.getRelativeIndex(i) ).addNext( curr );
                currs.add( curr );
            }
            prevs = currs;
        }
        return new Channels( channels );
    }
}
