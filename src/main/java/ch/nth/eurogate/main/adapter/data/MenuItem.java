/*
 * Immutable menu entry: its Type, display title, and two drawable resource ids, one for the normal
 * state and one for the active state.
 */
package ch.nth.eurogate.main.adapter.data;

public class MenuItem {
    private final Type type;
    private final String title;
    private final int normal;
    private final int active;

    public MenuItem(Type type, String title, int normal, int active) {
        this.type = type;
        this.title = title;
        this.normal = normal;
        this.active = active;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getNormal() {
        return normal;
    }

    public int getActive() {
        return active;
    }
}
