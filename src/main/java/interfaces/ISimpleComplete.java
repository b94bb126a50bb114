/*
 * Declares a single callback run when a task finishes.
 */
package interfaces;

public interface ISimpleComplete 
{
	public void onComplete();
}
