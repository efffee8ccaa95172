package com.synero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's part for the app under Robolectric: starts each activity the app asks for,
 * in the order asked, hands a new intent to a running singleTask (or singleTop, on top) screen,
 * pauses and stops the screens below the top one and resumes them when it ends, ends finished
 * screens and hands their result to the screen that asked for it, runs the main looper in real
 * time, starts the current tab of a TabActivity as an activity embedded in it (its parent and current
 * activity; a tab that finishes ends its host), and reads or draws what the top screen shows. Used
 * by the start and by the tests.
 */
public class AppDriver {
    /** A running screen, who asked for it and with which request code; a tab of the screen below. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent request;
        final int requestCode;
        final boolean tab;
        boolean paused, stopped;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent request, int requestCode, boolean tab) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
            this.requestCode = requestCode;
            this.tab = tab;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T start(Class<T> cls) {
        return cls.cast(launch(new Intent(app(), cls), null, -1, false));
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent, Activity caller, int requestCode, boolean tab) {
        if (intent.getComponent() == null) return null;
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int mode = tab ? ActivityInfo.LAUNCH_MULTIPLE : launchMode(intent.getComponent());
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.tab || s.activity().getClass() != cls || s.activity().isFinishing()
                    || !(mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1)) continue;
            int k = i + 1;
            while (k < stack.size() && stack.get(k).tab) k++;
            for (; k < stack.size(); k++) stack.get(k).activity().finish();
            if (!s.paused) s.controller.pause();
            s.paused = true;
            s.controller.newIntent(intent);
            end();
            return s.activity();
        }
        List<Screen> covered = new ArrayList<>();
        for (Screen s : stack) if (!s.stopped && (!tab || s.tab)) covered.add(s);
        for (Screen s : covered) if (!s.paused) s.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (tab) shadowOf(controller.get()).setParent(stack.get(hostIndex()).activity());
        Screen screen = new Screen(controller.setup(), caller, intent, requestCode, tab);
        stack.add(screen);
        for (Screen s : covered) {
            s.controller.stop();
            s.paused = s.stopped = true;
        }
        if (!tab) showTab();
        return screen.activity();
    }

    private int launchMode(ComponentName component) {
        try {
            return app().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Starts what the app asked for, in the order asked, and ends finished screens. */
    public void follow() {
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        List<IntentForResult> asked = new ArrayList<>();
        Activity caller = null;
        do {
            for (IntentForResult a : asked) launch(a.intent, caller, a.requestCode, false);
            asked.clear();
            caller = asker();
            IntentForResult next;
            while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
                asked.add(0, next);
            }
            shadowOf(app()).clearNextStartedActivities();
        } while (!asked.isEmpty());
        end();
        showTab();
    }

    /** The screen on top, or its host when the request went through getParent(); clears both marks. */
    private Activity asker() {
        Activity top = top(), host = top == null ? null : top.getParent();
        if (host == null) return top;
        boolean viaHost = ReflectionHelpers.<Boolean>getField(host, "mStartedActivity") && !ReflectionHelpers.<Boolean>getField(top, "mStartedActivity");
        ReflectionHelpers.setField(host, "mStartedActivity", false);
        ReflectionHelpers.setField(top, "mStartedActivity", false);
        return viaHost ? host : top;
    }

    /** Ends finished screens (and the tabs of a finished one), hands back results, shows the new top. */
    private void end() {
        for (Screen s : stack) if (s.tab && s.activity().isFinishing()) s.activity().getParent().finishFromChild(s.activity());
        List<Screen> ended = new ArrayList<>();
        boolean hostEnded = false;
        for (Screen s : stack) {
            if (!s.tab) hostEnded = s.activity().isFinishing();
            if (hostEnded || s.activity().isFinishing()) ended.add(s);
        }
        stack.removeAll(ended);
        for (Screen s : ended) if (!s.paused) s.controller.pause();
        for (Screen s : ended) {
            if (s.requestCode >= 0 && running(s.caller)) {
                shadowOf(s.caller).receiveResult(s.request, shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
            }
        }
        int host = hostIndex();
        for (int i = Math.max(host, 0); i < stack.size(); i++) {
            Screen s = stack.get(i);
            if (i != host && i != stack.size() - 1) continue;
            if (s.stopped) s.controller.restart();
            if (s.paused) s.controller.resume();
            s.paused = s.stopped = false;
        }
        for (Screen s : ended) {
            if (!s.stopped) s.controller.stop();
            s.controller.destroy();
        }
    }

    private boolean running(Activity activity) {
        for (Screen s : stack) if (s.activity() == activity) return true;
        return false;
    }

    private int hostIndex() {
        int i = stack.size() - 1;
        while (i > 0 && stack.get(i).tab) i--;
        return i;
    }

    /** The main screen on top shows its current tab: the screen started for that tab, kept from before or started. */
    private void showTab() {
        int host = hostIndex();
        if (host < 0 || !(stack.get(host).activity() instanceof TabActivity)) return;
        TabHost.TabSpec spec = shadowOf(((TabActivity) stack.get(host).activity()).getTabHost()).getCurrentTabSpec();
        Intent tab = spec == null ? null : shadowOf(spec).getContentAsIntent();
        if (tab == null || tab.getComponent() == null) return;
        for (int i = host + 1; i < stack.size(); i++) {
            if (stack.get(i).request == tab) {
                if (i == stack.size() - 1) return;
                Screen shown = stack.get(stack.size() - 1), kept = stack.remove(i);
                shown.controller.pause().stop();
                shown.paused = shown.stopped = true;
                stack.add(kept);
                end();
                shadowOf((ActivityGroup) stack.get(host).activity()).setCurrentActivity(kept.activity());
                return;
            }
        }
        shadowOf((ActivityGroup) stack.get(host).activity()).setCurrentActivity(launch(tab, null, -1, true));
    }

    /** Lets the main looper and the app's threads run for about ms milliseconds of real time. */
    public void run(long ms) {
        long last = System.currentTimeMillis(), end = last + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
        } while (last < end);
    }

    /** Runs until the condition holds, at most ms milliseconds. */
    public boolean runUntil(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run(20);
        }
        return true;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (cls.isInstance(stack.get(i).activity())) return (T) stack.get(i).activity();
        }
        return null;
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public List<String> topTexts() {
        return texts(top().getWindow().getDecorView());
    }

    /** Draws the top screen into a PNG. */
    public void shot(File png) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
