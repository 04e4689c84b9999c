package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.bean;

/**
 * A download's progress: url, state (0 not downloaded, 1 downloading, 2 paused, 3 waiting,
 * 4 failed, 5 done), bytes fetched (cur) of max.
 */
public class DownBean {
    public String url;
    public int state;
    public long cur;
    public long max;

    public DownBean(String url, int state, long cur, long max) {
        this.url = url;
        this.state = state;
        this.cur = cur;
        this.max = max;
    }
}
