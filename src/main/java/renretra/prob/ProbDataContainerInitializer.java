/*
 * Fills a container, e.g. with the rows of one section of a model file.
 */
package renretra.prob;

public interface ProbDataContainerInitializer
{
	public void initialize(ProbDataContainer container) throws WrongProbModelInputFileFormatException;
}
