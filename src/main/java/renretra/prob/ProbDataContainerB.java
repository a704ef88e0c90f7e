/*
 * Container of emission rows, which also knows the number of possible emissions (symbols).
 */
package renretra.prob;

public interface ProbDataContainerB extends ProbDataContainer
{
	public int getEmissionsNum();

	public void incEmissionsNum();
}
