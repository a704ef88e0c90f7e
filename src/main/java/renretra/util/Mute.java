/*
 * A mutable holder, used as an out-parameter.
 */
package renretra.util;

public class Mute<T> {

	public T _val;

	public Mute(T val) {
		_val = val;
	}
}
