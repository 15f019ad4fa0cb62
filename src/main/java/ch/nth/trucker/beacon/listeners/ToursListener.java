/*
 * Callback with a single notification that added tours were found; it carries no data.
 */
package ch.nth.trucker.beacon.listeners;

public interface ToursListener
{
    public void onAddedToursFound();
}
