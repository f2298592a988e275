/*
 * Holds one string, success, which its accessors store and return as is.
 */
package com.syvibex.android.wedding_planner.module;

/**
 * 碎片接受到了消息，碎片相应的需要刷新
 */
public class MessageFrag {
    String success;//是标识是哪一个碎片收到了消息

    public String getSuccess() {
        return success;
    }
    public void setSuccess(String success){
        this.success=success;
    }

}
