/*
 * Holds a flag string and a list of message strings, with no checks on either; @Keep stops code
 * shrinking from removing or renaming the class and its members.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MobMessageForm {
    private String msgFlag;
    private List<String> msg;

    public String getMsgFlag() {
        return msgFlag;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getMsgList() {
        return msg;
    }

    public void setMsg(List<String> msg) {
        this.msg = msg;
    }

    public void setMsgFlag(String msgFlag) {
        this.msgFlag = msgFlag;
    }
}
