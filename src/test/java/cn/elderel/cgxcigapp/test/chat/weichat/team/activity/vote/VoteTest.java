/*
 * Creates a vote and votes on it through the Host script, then reads the results back as ann with
 * direct server requests. lastAnswer() parses the newest im answer line the host printed, so each
 * check must come right after the im request it reads. row() forces a layout pass on the vote list
 * so RecyclerView has view holders to type into or click.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group votes against the IM server replacement: Ann publishes a single-choice vote in Bob's
 * group Team, then votes on its detail screen; a second vote of hers is refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private Host host;

    /**
     * Scans the host output backwards for the latest answer line and parses the JSON after its
     * prefix. It returns null if no request has answered yet.
     */
    private JSONObject lastAnswer() {
        for (int i = host.out.size() - 1; i >= 0; i--) {
            if (host.out.get(i).startsWith("im answer: ")) {
                return JSON.parseObject(host.out.get(i).substring("im answer: ".length()));
            }
        }
        return null;
    }

    /**
     * Measuring and laying out at 480 by 1600 pixels makes the list bind its rows, because without
     * a layout pass findViewHolderForAdapterPosition can return null.
     */
    private RecyclerView.ViewHolder row(int i) {
        RecyclerView rcy = host.front().findViewById(R.id.rcyVote);
        rcy.measure(0, 0);
        rcy.layout(0, 0, 480, 1600);
        return rcy.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void publishThenVoteOnTheDetailScreen() throws Exception {
        host = new Host();
        // bob creates group Team with ann as a member, and the id in the answer becomes the vote's
        // roomId.
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im signin bob pw\n"
                + "im as bob room/add {\"roomName\":\"Team\",\"userIds\":\"u1\"}");
        String roomId = lastAnswer().getJSONObject("data").getString("id");
        // ann logs into the app and opens the create screen for that room.
        host.run("im login ann pw\nwait 300\n"
                + "open cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote.CreateVoteActivity {\"roomId\":\"" + roomId + "\"}\n"
                + "type etTitle 周五聚餐");
        ((EditText) row(0).itemView.findViewById(R.id.etContent)).setText("火锅");
        ((EditText) row(1).itemView.findViewById(R.id.etContent)).setText("烧烤");
        // After publishing, ann is signed in for direct requests and reads the vote back as vote1.
        host.run("click btnPublish\nwait 500\n"
                + "im signin ann pw\nim as ann TEAM_VOTE_DETAIL {\"id\":\"vote1\"}");
        JSONObject vote = lastAnswer().getJSONObject("data");
        assertEquals("周五聚餐", vote.getString("title"));
        assertEquals(roomId, vote.getString("groupId"));
        assertEquals("火锅", vote.getJSONArray("voteItemList").getJSONObject(0).getString("name"));
        // Type 0 is the single-choice type.
        assertEquals(0, vote.getIntValue("type"));

        // tvMeVote switches the detail screen to voting, then row 1's option is chosen and
        // submitted.
        host.run("open cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote.VoteDetailActivity {\"voteId\":\"vote1\",\"roomJid\":\"x\",\"msgId\":\"m\"}\n"
                + "wait 500\nclick tvMeVote");
        row(1).itemView.findViewById(R.id.llVote2).performClick();
        host.run("click btnVote\nwait 500\nscreen\n"
                + "im as ann TEAM_VOTE_DETAIL {\"id\":\"vote1\"}");
        vote = lastAnswer().getJSONObject("data");
        // One vote in total, with Ann's name on the second option.
        assertEquals(1, vote.getIntValue("totalCount"));
        assertEquals("Ann", vote.getJSONArray("voteItemList").getJSONObject(1).getString("userNameList"));
        // A second vote by ann is refused, and the answer's resultCode is 0.
        host.run("im as ann TEAM_VOTE {\"voteId\":\"vote1\",\"voteItemIdList\":\"vote1_0\"}");
        assertEquals(0, lastAnswer().getIntValue("resultCode"));
    }
}
