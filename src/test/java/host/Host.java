package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The uni-app host's part, played under Robolectric: creates the native modules with an Activity as
 * their context, calls their methods with JSON arguments as the JS side would, prints every
 * callback value, brings up each Activity that the code starts, and shows each screen (its visible
 * texts, and a PNG under target/screens/).
 *
 * Steps, one a line ('#' starts a comment):
 *   call Module.method ARGS   ARGS: a JSON array of the arguments, or one JSON value / plain text
 *   click ID|TEXT             click the view with that id name, or the one showing that text
 *   type ID TEXT              type TEXT into the EditText with that id name
 *   back                      press back on the screen in front
 *   broadcast ACTION {extras} send a broadcast with string extras
 *   grant|deny|denyforever    answer the permission request on the screen in front
 *   wait MS                   let background work run for MS milliseconds
 *   screen                    show the screen in front again
 *   NAME ...                  a part's own step, class host.NameStep (see extra)
 */
public class Host {
    static final String[] MODULE_PACKAGES = {"cn.elderel.cgxcigapp.test.plugin.", "cn.elderel.cgxcigapp.test.map.",
            "cn.elderel.cgxcigapp.test.tencent.push.", "cn.elderel.ntkosdk.", ""};

    public final List<String> out = new ArrayList<>();
    public final List<Object> answers = new ArrayList<>();
    private final Map<String, UniModule> modules = new HashMap<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int shots;

    public Host() {
        screens.add(Robolectric.buildActivity(Activity.class).setup());
    }

    public Activity front() {
        return screens.get(screens.size() - 1).get();
    }

    public void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    public void run(String script) throws Exception {
        for (String line : script.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                step(line);
            }
        }
    }

    public void step(String line) throws Exception {
        print("> " + line);
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "call": call(rest.split("\\s+", 2)[0], rest.contains(" ") ? rest.split("\\s+", 2)[1] : ""); break;
            case "click": click(rest); break;
            case "type": ((EditText) view(rest.split("\\s+", 2)[0])).setText(rest.split("\\s+", 2)[1]); break;
            case "back": front().onBackPressed(); break;
            case "broadcast": broadcast(rest); break;
            case "grant": case "deny": case "denyforever": answerPermissions(w[0]); break;
            case "wait": waitFor(Long.parseLong(rest)); break;
            case "screen": show(); return;
            default: extra(w[0], rest);
        }
        settle();
    }

    /**
     * A step of a part's own (a server to start, a picture for the scanner, ...): the class
     * host.NameStep, for step "name", with a static method run(Host, String rest).
     */
    private void extra(String name, String rest) throws Exception {
        Class<?> c;
        try {
            c = Class.forName("host." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Step");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown step: " + name);
        }
        c.getMethod("run", Host.class, String.class).invoke(null, this, rest);
    }

    /** Calls a module method as the JS side does; returns what the method returns. */
    public Object call(String target, String args) throws Exception {
        String[] tm = target.split("\\.");
        UniModule module = module(tm[0]);
        JSONArray given = args.trim().startsWith("[") ? JSON.parseArray(args) : new JSONArray();
        if (!args.trim().isEmpty() && !args.trim().startsWith("[")) {
            given.add(args.trim().startsWith("{") ? JSON.parseObject(args) : args.trim());
        }
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(tm[1])) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            int plain = 0;
            for (Class<?> t : types) {
                plain += t == UniJSCallback.class ? 0 : 1;
            }
            if (plain != given.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, g = 0; i < types.length; i++) {
                values[i] = types[i] == UniJSCallback.class ? callback(tm[1]) : convert(given.get(g++), types[i]);
            }
            Object r = m.invoke(module, values);
            if (m.getReturnType() != void.class) {
                print("return " + tm[1] + ": " + JSON.toJSONString(r));
            }
            settle();
            return r;
        }
        throw new NoSuchMethodException(target + " with " + given.size() + " arguments");
    }

    private UniModule module(String name) throws Exception {
        UniModule m = modules.get(name);
        if (m == null) {
            for (String p : MODULE_PACKAGES) {
                try {
                    m = (UniModule) Class.forName(p + name).getDeclaredConstructor().newInstance();
                    break;
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (m == null) {
                throw new ClassNotFoundException(name);
            }
            m.setInstance(new UniSDKInstance(screens.get(0).get()));
            modules.put(name, m);
        }
        return m;
    }

    private UniJSCallback callback(String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
                print("callback " + method + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    private static Object convert(Object v, Class<?> type) {
        if (type == String.class) {
            return v == null || v instanceof String ? v : JSON.toJSONString(v);
        }
        if (type == String[].class) {
            return ((JSONArray) v).toArray(new String[0]);
        }
        if (type == Object.class || type.isInstance(v)) {
            return v;
        }
        return JSON.parseObject(JSON.toJSONString(v), type);
    }

    public View view(String idOrText) {
        View root = front().getWindow().getDecorView();
        int id = front().getResources().getIdentifier(idOrText, "id", front().getPackageName());
        View v = id != 0 ? root.findViewById(id) : null;
        if (v == null) {
            v = byText(root, idOrText);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idOrText + " on " + front().getClass().getSimpleName());
        }
        return v;
    }

    /** Whether the screen in front shows the view with that id name or text. */
    public boolean shows(String idOrText) {
        try {
            return view(idOrText).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void click(String what) {
        View v = tappable(view(what));
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) { // a list's row: the list takes its click
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        tappable(v).performClick();
    }

    /**
     * Refuses a view that a user couldn't see or tap: one not shown, or of no width or height. A
     * dialog's or popup's window that Robolectric hasn't laid out is laid out on the 480x800 screen.
     */
    static View tappable(View v) {
        View root = v.getRootView();
        if (root.isLayoutRequested() || root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new IllegalStateException("a user can't tap " + v + ": "
                    + (v.isShown() ? v.getWidth() + "x" + v.getHeight() : "not shown"));
        }
        return v;
    }

    private void broadcast(String rest) {
        String[] w = rest.split("\\s+", 2);
        Intent intent = new Intent(w[0]);
        if (w.length > 1) {
            for (Map.Entry<String, Object> e : JSON.parseObject(w[1]).entrySet()) {
                intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private void answerPermissions(String how) {
        Activity a = front();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req == null) {
            throw new IllegalStateException("no permission request on " + a.getClass().getSimpleName());
        }
        Application app = RuntimeEnvironment.getApplication();
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String p = req.requestedPermissions[i];
            if (how.equals("grant")) {
                shadowOf(app).grantPermissions(p);
            } else {
                shadowOf(app).denyPermissions(p);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, how.equals("deny"));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    /** Lets background threads finish their work and the main thread handle what they post. */
    public void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        long cap = end + 20000;
        int quiet = 0;
        do {
            // the main looper's clock moves with the time waited, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
            quiet = httpUnderWay() ? 0 : quiet + 1;
        } while (System.currentTimeMillis() < end || (quiet < 5 && System.currentTimeMillis() < cap));
    }

    /** True while one of the app's queued HTTP calls runs: OkHttp names its thread after the call's URL then. */
    private static boolean httpUnderWay() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Runs what is queued, brings up started activities, drops finished ones. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                print("started outside the app: " + next);
                continue;
            }
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // As Android does, the screen gets its own copy of the intent: what it changes there
                // (e.g. setClass to start the next screen) leaves the caller's record of it alone.
                screens.add(Robolectric.buildActivity(c, new Intent(next)).setup());
                print("screen " + c.getSimpleName() + " " + extras(next.getExtras()));
                changed = true;
            } catch (ClassNotFoundException e) {
                print("no such screen: " + next.getComponent().getClassName());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (screens.size() > 1 && front().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            done.pause().stop().destroy();
            print("closed " + done.get().getClass().getSimpleName());
            // As Android does: a screen started for a result hands its result to the one below.
            ShadowActivity below = shadowOf(front());
            ShadowActivity.IntentForResult r = below.peekNextStartedActivityForResult();
            if (r != null && r.intent.getComponent() != null
                    && r.intent.getComponent().getClassName().equals(done.get().getClass().getName())) {
                below.getNextStartedActivityForResult();
                // Robolectric also records a plain start (request code -1): that one gets no result.
                if (r.requestCode >= 0) {
                    below.receiveResult(r.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
            }
            changed = true;
        }
        if (changed && screens.size() > 1) {
            show();
        }
    }

    private static String extras(Bundle b) {
        JSONObject o = new JSONObject(true);
        if (b != null) {
            for (String k : b.keySet()) {
                o.put(k, String.valueOf(b.get(k)));
            }
        }
        return o.toJSONString();
    }

    /** Prints the visible texts of the screen in front and writes its PNG under target/screens/. */
    public List<String> show() {
        Activity a = front();
        View root = laidOut(a);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        print("screen " + a.getClass().getSimpleName() + " shows: " + texts);
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
            Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            print("picture " + f.getPath());
        } catch (Exception e) {
            print("no picture: " + e);
        }
        return texts;
    }

    /** The screen's root laid out on the 480x800 screen that the pictures show. */
    public static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    static void texts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
