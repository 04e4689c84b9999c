/*
 * Two switches mirror the friend-verification and multiple-devices flags of the stored
 * PrivacySetting, which uses 1 for on and 0 for off. Each toggle updates the same in-memory
 * settings object and writes the whole object back through PrivacySettingHelper, so the other
 * switch's current value is saved with it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me;

import android.os.Bundle;
import android.widget.CompoundButton;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.PrivacySetting;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.PrivacySettingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/**
 * 聊天设置: the privacy settings that sign-in stored (friend verification, several devices),
 * changed and kept.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PrivacySetting settings = PrivacySettingHelper.getPrivacySettings(this);
        CompoundButton verify = findViewById(R.id.sw_friends_verify);
        CompoundButton devices = findViewById(R.id.sw_multiple_devices);
        // Any stored value other than 1 shows the switch off. The switches are set before their
        // listeners are attached, so loading them writes nothing back.
        verify.setChecked(settings.getFriendsVerify() == 1);
        devices.setChecked(settings.getMultipleDevices() == 1);
        verify.setOnCheckedChangeListener((b, checked) -> {
            settings.setFriendsVerify(checked ? 1 : 0);
            PrivacySettingHelper.setPrivacySettings(this, settings);
        });
        devices.setOnCheckedChangeListener((b, checked) -> {
            settings.setMultipleDevices(checked ? 1 : 0);
            PrivacySettingHelper.setPrivacySettings(this, settings);
        });
    }
}
