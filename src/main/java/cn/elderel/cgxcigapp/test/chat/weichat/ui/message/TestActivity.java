/*
 * Shows the test layout and pads its root view so that content stays clear of the system bars.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.StackActivity;

public class TestActivity extends StackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // 根布局按系统栏边距设置内边距
        View rootView = findViewById(R.id.main);
        // This runs each time insets are dispatched, and it replaces any padding the layout
        // declared. Returning the insets unconsumed lets child views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInserts) -> {
            Insets systemBars = windowInserts.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return windowInserts;
        });
    }
}
