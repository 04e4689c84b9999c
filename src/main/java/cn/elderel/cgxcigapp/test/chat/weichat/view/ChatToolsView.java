package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import cn.elderel.cgxcigapp.test.R;

/**
 * The chat bar's "more" panel: a button per thing to send (photo, camera, video, file, location,
 * card, collection, meeting; a vote in a group), each handed to the bar's listener.
 */
public class ChatToolsView extends GridLayout {
    private ChatBottomView.ChatBottomListener listener;
    private boolean disableLocation;

    public ChatToolsView(Context context) {
        super(context);
    }

    public ChatToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ChatBottomView.ChatBottomListener listener, String roomId, String roomJid,
                     boolean isEquipment, boolean isGroup, boolean disableLocationServer) {
        this.listener = listener;
        this.disableLocation = disableLocationServer;
        findViewById(R.id.tool_photo).setOnClickListener(v -> this.listener.clickPhoto());
        findViewById(R.id.tool_camera).setOnClickListener(v -> this.listener.clickCamera());
        findViewById(R.id.tool_video).setOnClickListener(v -> this.listener.clickLocalVideo());
        findViewById(R.id.tool_file).setOnClickListener(v -> this.listener.clickFile());
        findViewById(R.id.tool_location).setOnClickListener(v -> this.listener.clickLocation());
        findViewById(R.id.tool_card).setOnClickListener(v -> this.listener.clickCard());
        findViewById(R.id.tool_collection).setOnClickListener(v -> this.listener.clickCollection());
        findViewById(R.id.tool_meeting).setOnClickListener(v -> this.listener.clickMeeting());
        findViewById(R.id.tool_vote).setOnClickListener(v -> this.listener.clickVote());
        setEquipment(isEquipment);
        setGroup(isGroup);
    }

    /** A chat with one's own other device: only files and pictures go there. */
    public void setEquipment(boolean equipment) {
        int other = equipment ? GONE : VISIBLE;
        findViewById(R.id.tool_location).setVisibility(equipment || disableLocation ? GONE : VISIBLE);
        findViewById(R.id.tool_card).setVisibility(other);
        findViewById(R.id.tool_meeting).setVisibility(other);
    }

    public void setGroup(boolean group) {
        findViewById(R.id.tool_vote).setVisibility(group ? VISIBLE : GONE);
    }

    /** The group assistants changed; this panel shows none. */
    public void notifyAssistant() {
    }

    /** Whether the panel shows the group assistants instead of its tools; it never does. */
    public boolean isGroupAssistant() {
        return false;
    }

    public void changeGroupAssistant() {
    }
}
