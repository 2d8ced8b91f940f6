/*
 * Holds a relation status and mode; status 1 or 2 counts as following.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;

public class RelationInfo implements Serializable {
    private int status;
    private int mode;
    
    public RelationInfo(int status, int mode) {
        this.status = status;
        this.mode = mode;
    }
    
    /**
     * 是否是 "FOLLOWING" 关系
     */
    public static boolean isFollowState(int status) {
        return status == 1
                || status == 2;
    }
    
    public int getStatus() {
        return status;
    }
    
    /**
     * 是否是 "互相关注" 关系
     */
    public boolean isMutual(long userId) {
        // True when mode is 1, so every FollowUser, which is always built with mode 1, reports
        // true.
        return mode == 1;
    }
    
    /**
     * 是否是"FOLLOWING" 关系
     */
    public boolean isFollowing() {
        return isFollowState(status);
    }
}
