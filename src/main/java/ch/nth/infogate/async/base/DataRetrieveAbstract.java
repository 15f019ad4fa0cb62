/*
 * Declares a single abstract run() hook for subclasses to implement.
 */
package ch.nth.infogate.async.base;

public abstract class DataRetrieveAbstract {

    public abstract void run();

}
