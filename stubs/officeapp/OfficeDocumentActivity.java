// Stands in for the WPS office app's document screen: shows the open file's name with the user name
// the SDK passed, and offers 保存 (save) and 关闭 (close), which the app answers with its broadcasts.
package officeapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Stands in for the WPS office app's document screen: shows the open file's name with the user
 * name the SDK passed, and offers 保存 (save) and 关闭 (close), which the app answers with its
 * broadcasts. Part of the office app stand-in (OfficeApp).
 */
public class OfficeDocumentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("CurrentPath");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText("WPS: " + new File(path).getName());
        root.addView(name);
        TextView user = new TextView(this);
        user.setText("UserName: " + getIntent().getStringExtra("UserName")
                + ", OpenMode: " + getIntent().getStringExtra("OpenMode"));
        root.addView(user);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> {
            OfficeApp app = OfficeApp.running();
            if (app != null && app.getActive() != null) {
                app.getActive().save(true);
            }
        });
        root.addView(save);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            OfficeApp app = OfficeApp.running();
            if (app != null) {
                app.close();
            }
            finish();
        });
        root.addView(close);
        setContentView(root);
    }
}
