/*
 * Mutable holder of a vote card's text: a title and three option strings kept as separate numbered
 * fields rather than a list. So the card has room for at most three options; all four start null.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

/**
 * A group vote as its chat card shows it: the title and its first three options.
 */
public class Vote {
    private String title;
    /**
     * The suffix gives the option's position, starting at 0.
     */
    private String voteContent0;
    private String voteContent1;
    private String voteContent2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVoteContent0() {
        return voteContent0;
    }

    public void setVoteContent0(String voteContent0) {
        this.voteContent0 = voteContent0;
    }

    public String getVoteContent1() {
        return voteContent1;
    }

    public void setVoteContent1(String voteContent1) {
        this.voteContent1 = voteContent1;
    }

    public String getVoteContent2() {
        return voteContent2;
    }

    public void setVoteContent2(String voteContent2) {
        this.voteContent2 = voteContent2;
    }
}
