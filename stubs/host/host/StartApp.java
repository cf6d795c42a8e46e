// Stand-in for the Android device that hosts the app: Robolectric plays the system. It starts the
// backend stand-in, launches the app through its manifest's MAIN/LAUNCHER intent, starts each
// activity that the app asks for, answers permission requests, and prints what the screen shows.
// The user's actions come from -Dsteps, separated by ';':
//   tap TEXT | type ID TEXT | back | grant | deny | wait SECONDS
// In TEXT, {sms} stands for the code that the backend last sent by SMS.
//   taps N TEXT (N quick taps)
//   install PACKAGE (another app, e.g. WeChat com.tencent.mm, is on the device)
//   usage PACKAGE MINUTES (today's foreground time of PACKAGE in the usage stats; none at first)
//   alarm ACTION (the app's alarm whose intent action ends with ACTION goes off)
//   js METHOD ARG|ARG... (the page on the top screen calls the app's "blockchain" bridge)
// Services that the app starts are created once and get each start intent.
// -Dlatest.version=N (and -Dlatest.forced=true) makes the backend offer an upgrade to version N;
// -Dtesters=MOBILE,... names the backend's testers.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private BackendServer server;
    private String lastToast;
    private String lastAlarms = "";
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private final java.util.Map<String, Long> usage = new java.util.LinkedHashMap<>();
    private final java.util.Map<View, Object> rendered = new java.util.WeakHashMap<>();

    @Test
    public void start() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("blockchain.server", server.url());
        if (System.getProperty("latest.version") != null) {
            // -Dlatest.version=N [-Dlatest.forced=true]: the backend offers version N, whose package
            // is the build's resource package (an archive with this app's manifest).
            server.setLatestVersion(Integer.getInteger("latest.version"), Boolean.getBoolean("latest.forced"));
            java.util.Properties config = new java.util.Properties();
            config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
            server.setPackageFile(java.nio.file.Paths.get(config.getProperty("android_resource_apk")));
        }
        if (System.getProperty("testers") != null) {
            server.setTesters(new java.util.HashSet<>(java.util.Arrays.asList(System.getProperty("testers").split(","))));
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            // As the system does, the manifest's content providers are created (Picasso's among them).
            for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
            }
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            show();
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("> " + step.trim());
                act(step.trim());
                settle();
                show();
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    private Activity top() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) continue;
            topGone |= i == stack.size() - 1;
            stack.remove(i).destroy();
        }
        if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app's background work and main-thread messages run, and starts what it asks for. */
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (startAsked()) continue;
            // A closed screen goes, and the one below comes back; its page renders on the next round.
            if (top() == null) return;
            Thread.sleep(100);
        }
    }

    /** Starts the next service or activity that the app asked for; false when there is none. */
    private boolean startAsked() throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            startService(service);
            return true;
        }
        if (stack.isEmpty()) return false;
        Activity top = stack.get(stack.size() - 1).get();
        render(top.getWindow().getDecorView());
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(top.getClass().getName())
                    && !top.isFinishing() && ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || top.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE)) {
                // single top / task: the top one gets it, paused first and resumed after (as Android does)
                stack.get(stack.size() - 1).pause().newIntent(next).resume();
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
                if (!top.isFinishing()) stack.get(stack.size() - 1).pause().stop();
                launch(next);
            } else {
                System.out.println("[system] opens " + next);
            }
            return true;
        }
        return false;
    }

    private void act(String step) throws Exception {
        Activity top = top();
        step = step.replace("{sms}", String.valueOf(lastSms()));
        String[] words = step.split(" ", 3);
        String arg = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "tap":
                View view = find(arg, false);
                if (view == null) throw new AssertionError("nothing shows \"" + arg + "\"");
                if (!view.isClickable() && tab(view)) break;
                view.performClick();
                break;
            case "taps":
                View tapped = find(words[2], false);
                if (tapped == null) throw new AssertionError("nothing shows \"" + words[2] + "\"");
                for (int i = 0; i < Integer.parseInt(words[1]); i++) tapped.performClick();
                break;
            case "type":
                EditText edit = (EditText) find(words[1], true);
                if (edit == null) throw new AssertionError("no field " + words[1]);
                edit.setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                top.onBackPressed();
                break;
            case "grant":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                int result = words[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                java.util.Arrays.fill(results, result);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "js":
                page(arg.split(" ", 2));
                break;
            case "install":
                install(arg);
                break;
            case "usage":
                usage.put(words[1], Long.parseLong(words[2]) * 60 * 1000);
                org.robolectric.shadows.ShadowUsageStatsManager.reset();
                for (java.util.Map.Entry<String, Long> entry : usage.entrySet()) {
                    shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.usage.UsageStatsManager.class))
                            .addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY,
                                    org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                                            .setPackageName(entry.getKey()).setFirstTimeStamp(com.lenovo.blockchain.util.DateUtils.midNightMillis())
                                            .setLastTimeStamp(System.currentTimeMillis()).setTotalTimeInForeground(entry.getValue()).build());
                }
                break;
            case "alarm":
                android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
                org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm due = null;
                for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                    if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(arg)) due = alarm;
                }
                if (due == null) throw new AssertionError("no alarm " + arg);
                shadowOf(alarms).fireAlarm(due);
                lastAlarms = "";   // show the alarms again, as the app sets them after this one
                break;
            case "wait":
                // The main looper's clock moves with the real one.
                long last = System.currentTimeMillis(), end = last + (long) (Double.parseDouble(arg) * 1000);
                while (last < end) {
                    Thread.sleep(100);
                    long now = System.currentTimeMillis();
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
                    last = now;
                    top();
                    while (startAsked()) shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            default:
                throw new AssertionError("unknown step: " + step);
        }
    }

    /** The system's part: a started service is created once, then each start intent reaches it. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("[system] starts service " + name.substring(name.lastIndexOf('.') + 1) + " " + intent.getAction());
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create());
        }
        services.get(name).withIntent(intent).startCommand(0, services.size());
    }

    /** Another app (e.g. com.tencent.mm) put on the device: installed, with a launcher activity. */
    private void install(String pkg) throws Exception {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // As the system does after an install.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + pkg)));
    }

    /** The page's own call of the app's "blockchain" bridge: js METHOD [ARG|ARG...]. */
    private void page(String[] call) throws Exception {
        android.webkit.WebView web = (android.webkit.WebView) find(top().getWindow().getDecorView(), android.webkit.WebView.class);
        if (web == null) throw new AssertionError("no web page shows");
        Object bridge = shadowOf(web).getJavascriptInterface("blockchain");
        String[] args = call.length > 1 ? call[1].split("\\|", -1) : new String[0];
        for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(call[0]) || method.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                values[i] = type == boolean.class ? (Object) Boolean.parseBoolean(args[i])
                        : type == int.class ? (Object) Integer.parseInt(args[i])
                        : type == long.class ? (Object) Long.parseLong(args[i]) : args[i];
            }
            Object result = method.invoke(bridge, values);
            if (method.getReturnType() != void.class) System.out.println("[page] " + call[0] + " returns " + result);
            return;
        }
        throw new AssertionError("the bridge has no " + call[0] + " with " + args.length + " arguments");
    }

    /** The renderer's part: a page that a web view was given loads to its end. */
    private void render(View view) {
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // Each loadUrl with headers keeps a new headers map, so a reload of the same URL loads too.
            Object load = java.util.Arrays.asList(url, System.identityHashCode(shadowOf(web).getLastAdditionalHttpHeaders()));
            if (url == null || load.equals(rendered.put(web, load))) return;
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            if (shadowOf(web).getWebChromeClient() != null) shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) render(((ViewGroup) view).getChildAt(i));
        }
    }

    private View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String lastSms() {
        return server.lastSmsCode();
    }

    /** The shown view whose text is TEXT (or whose id is TEXT), dialogs first. */
    private View find(String key, boolean byId) {
        for (View root : roots()) {
            View found = find(root, key, byId);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String key, boolean byId) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, byId);
                if (found != null) return found;
            }
        }
        if (byId) return key.equals(idOf(view)) ? view : null;
        if (view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))) {
            return view.isClickable() || !(view.getParent() instanceof View) ? view : clickable(view);
        }
        if (key.equals(String.valueOf(view.getContentDescription()))) return clickable(view);
        return null;
    }

    /**
     * The system's tab bar: Robolectric's TabHost keeps each tab's indicator as its own child, without
     * the TabWidget that makes it clickable, so a tap on it selects its tab as that widget would.
     */
    private boolean tab(View view) throws Exception {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (!(v.getParent() instanceof android.widget.TabHost)) continue;
            android.widget.TabHost host = (android.widget.TabHost) v.getParent();
            java.lang.reflect.Field field = org.robolectric.shadows.ShadowTabHost.class.getDeclaredField("tabSpecs");
            field.setAccessible(true);
            List<?> specs = (List<?>) field.get(org.robolectric.shadow.api.Shadow.extract(host));
            for (int i = 0; i < specs.size(); i++) {
                if (((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow
                        .extract(specs.get(i))).getIndicatorAsView() == v) {
                    host.setCurrentTab(i);
                    return true;
                }
            }
        }
        return false;
    }

    private View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v != null && v.isClickable() ? v : view;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null) return roots;
        if (top instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    Dialog dialog = ((DialogFragment) fragment).getDialog();
                    if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
                }
            }
        }
        roots.add(top.getWindow().getDecorView());
        return roots;
    }

    private void show() {
        Activity top = top();
        if (top == null) {
            System.out.println("[screen] the app has closed");
            return;
        }
        System.out.println("[screen] " + top.getClass().getSimpleName());
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            System.out.println(i < roots.size() - 1 ? "  dialog:" : "  activity:");
            print(roots.get(i), "    ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: " + toast);
        lastToast = toast;
        StringBuilder alarms = new StringBuilder();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            alarms.append(" ").append(shadowOf(alarm.operation).getSavedIntent().getAction().replaceAll(".*\\.", ""))
                    .append(" at ").append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(alarm.triggerAtTime));
        }
        if (!alarms.toString().equals(lastAlarms)) System.out.println("  alarms:" + alarms);
        lastAlarms = alarms.toString();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idOf(view);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = String.valueOf(text.getText());
            if (shown.isEmpty() && text.getHint() != null) shown = "(" + text.getHint() + ")";
            if (!shown.isEmpty() || view instanceof EditText) {
                System.out.println(indent + (id == null ? "" : "[" + id + "] ") + shown
                        + (view.isEnabled() ? "" : " (disabled)"));
            }
        } else if (view instanceof android.webkit.WebView) {
            String script = shadowOf((android.webkit.WebView) view).getLastEvaluatedJavascript();
            System.out.println(indent + "[" + id + "] web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl()
                    + (script == null ? "" : ", last script " + script));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static String idOf(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
