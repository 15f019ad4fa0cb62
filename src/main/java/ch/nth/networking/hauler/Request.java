package ch.nth.networking.hauler;

/**
 * A source of data that a Parser turns into a Result. Implementations never throw from execute;
 * failures are recorded in the result's request infos and leave its data null.
 */
public abstract class Request {

    public abstract <T> Result<T> execute(Parser<T> parser);

    /**
     * Short name of this request instance, used to tell requests apart in the log.
     */
    protected String getPrintableMarker() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

}
