/*
 * A checked exception for a lookup table that has not been filled yet.
 */
package renretra.corpus;

public class ArrayNotInitializedException extends Exception
{
};
