/*
 * Container of emission rows.
 */
package renretra.prob;

public interface ProbDataContainerB extends ProbDataContainer
{
}
