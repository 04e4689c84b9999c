package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that need none of the chat core: a plain AppCompat screen.
 */
public class StackActivity extends AppCompatActivity {
}
