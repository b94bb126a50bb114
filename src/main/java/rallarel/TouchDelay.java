/*
 * An empty class with no fields or methods.
 */
package rallarel;

public class TouchDelay 
{
}
