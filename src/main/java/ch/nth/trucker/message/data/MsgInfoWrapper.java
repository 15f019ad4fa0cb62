/*
 * Serializable holder for a list of MsgInfo entries that starts as an empty ArrayList, so
 * getMsgInfos returns non-null unless setMsgInfos was given null.
 */
package ch.nth.trucker.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgInfoWrapper implements Serializable {
    private List<MsgInfo> msgInfos = new ArrayList<>();

    public void setMsgInfos(List<MsgInfo> msgInfos) {
        this.msgInfos = msgInfos;
    }

    public List<MsgInfo> getMsgInfos() {
        return msgInfos;
    }
}
