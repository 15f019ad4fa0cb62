package ch.nth.networking.hauler;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed data of a request together with one request info per source that was tried.
 */
public class Result<T> {

    private final List<SimpleRequestInfo> mRequestInfos = new ArrayList<SimpleRequestInfo>(2);
    private T mData;

    /**
     * Null when no source delivered data.
     */
    public T getData() {
        return mData;
    }

    void setData(T data) {
        mData = data;
    }

    /**
     * @return true if the result holds data
     */
    public boolean isSuccess() {
        return mData != null;
    }

    void addRequestInfo(SimpleRequestInfo info) {
        mRequestInfos.add(info);
    }

    /**
     * Takes over the data of the other result, even when it is null, and appends its request
     * infos to the ones already held.
     */
    void inject(Result<T> other) {
        if (other != null) {
            mData = other.mData;
            mRequestInfos.addAll(other.mRequestInfos);
        }
    }

}
