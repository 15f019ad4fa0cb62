/*
 * Holds an app state code and an activity state code, passed around as an event. The meaning of
 * the numbers is set by the code that creates it.
 */
package ch.nth.trucker.common.data;

public class EventAppState
{
    private int appState;
    private int activityState;
    
    public EventAppState(int appState, int activityState)
    {
        this.appState = appState;
        this.activityState = activityState;
    }
    
    public int getAppState()
    {
        return appState;
    }
    
    public int getActivityState()
    {
        return activityState;
    }
}
