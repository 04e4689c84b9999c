package cn.elderel.cgxcigapp.test.chat.weichat.util;

import cn.elderel.cgxcigapp.test.R;

/** Names of settings and fixed values the chat screens share. */
public class Constants {
    /** Preference: 1 while the user hides their real name and avatar. */
    public static final String SELF_REAL_HIDING = "SELF_REAL_HIDING";
    public static final String HIDING_NICKNAME = "匿名用户";
    public static final int HIDING_AVATAR = R.drawable.avatar_hiding;
    /** Page size of a group's member list. */
    public static final String MUC_MEMBER_PAGE_SIZE = "100";
}
