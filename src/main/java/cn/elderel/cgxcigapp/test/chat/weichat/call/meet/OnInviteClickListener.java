/*
 * Declares a single no-argument callback for reacting to an invite click.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meet;

public interface OnInviteClickListener {
    void onInviteClick();
}
