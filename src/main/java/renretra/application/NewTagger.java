/*
 * The supertype of the HMM taggers, as a tagging setter receives it with each decoded path. It also
 * names the unknown-word model files, kept in the tagger home directory, that an UnknownResolver
 * reads.
 */
package renretra.application;

import renretra.util.Dir;

public class NewTagger {
	public static final String UKMODELFILE = Dir.TAGGER_HOMEDIR + "uk-model";
	public static final String UKPATTERNFILE = Dir.TAGGER_HOMEDIR + "uk-patterns";
}
