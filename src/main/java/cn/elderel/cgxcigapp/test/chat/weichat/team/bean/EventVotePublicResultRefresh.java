/*
 * An event holding one mutable flag, set by the constructor or the setter, for whether the vote
 * result is public.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

/**
 * Description:投票数据刷新
 */

public class EventVotePublicResultRefresh {
    private boolean isPublicResult;

    public EventVotePublicResultRefresh(boolean isPublicResult) {
        this.isPublicResult = isPublicResult;
    }

    public boolean isPublicResult() {
        return isPublicResult;
    }

    public void setPublicResult(boolean publicResult) {
        isPublicResult = publicResult;
    }
}
