package com.obvolio.radar.tv;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.crypto.RsaUtil;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.payload.UserMapBuilder;
import com.obvolio.radar.tv.service.iab.c.IabUrls;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;
import stub.server.ServerState;

/**
 * What the job tests share. One API server stand-in serves the whole JVM, because the app keeps
 * the first base URL it is given (the Retrofit client, the providers) in statics, as on a phone;
 * each test makes its own users on it. The waits idle the main looper and run the services the
 * app starts until the server's answer is in.
 */
public final class Journey {
    private static ApiServer server;
    private static Application testApp;
    /** Each test's App; the providers keep the context of the first one that used them. */
    private static final List<Application> apps = new ArrayList<>();

    private Journey() {
    }

    /** The JVM's server, started on first use; points the app's URLs at it. */
    public static synchronized ApiServer server() {
        // Started once per JVM; the synchronized method keeps two callers from starting two
        // servers.
        if (server == null) {
            server = new ApiServer();
            try {
                server.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (testApp != RuntimeEnvironment.getApplication()) {
            // A new test (Robolectric gives each its own App): earlier tests' lives end, so each
            // test's lists hold just the lives it seeds.
            testApp = RuntimeEnvironment.getApplication();
            apps.add(testApp);
            // lives is changed only under the state's lock, as in live() and follows().
            synchronized (server.getState()) {
                server.getState().lives.clear();
            }
        }
        // The URLs are set on every call, not just the first. Statics the app already filled keep
        // the first value, which is why the server never changes.
        NetWorkManager.baseUrl = server.getBaseUrl();
        NetWorkManager.uploadUrl = server.getUploadUrl();
        NetWorkManager.logUrl = server.getLogUrl();
        IabUrls.checkoutUrl = server.getCheckoutUrl();
        IabUrls.responseUrl = server.getResponseUrl();
        RsaUtil.privateKeyPem = server.privateKeyPem();
        return server;
    }

    public static ServerState state() {
        return server().getState();
    }

    /** A user the server knows, with a name. */
    public static ServerState.User newUser(String name) {
        ServerState.User user = state().newUser();
        user.name = name;
        return user;
    }

    /** The user's session, saved on the device as a login saves it. */
    public static ServerState.User signIn(ServerState.User user) {
        // Logs in through the server state directly, without the app's login screen.
        String token = state().login(user).token;
        // On a phone there is one App; here the providers may keep an earlier test's, so the
        // session is saved where each of them reads it.
        for (Application app : apps) {
            // Same keys a login writes; the uid is stored as a string.
            SharedPrefsUtil.putString(app, "token", token);
            SharedPrefsUtil.putString(app, "uid", "" + user.uid);
        }
        return user;
    }

    /** A new signed-in user. */
    public static ServerState.User signedInUser(String name) {
        return signIn(newUser(name));
    }

    /** Puts the user live on the server, in a chat room of its own. */
    public static ServerState.Live live(ServerState.User anchor, String topic) {
        ServerState.Live live = new ServerState.Live();
        // rid, anchorUid and the lives key are all the anchor's uid. A user has at most one live,
        // and a second call replaces the first.
        live.rid = anchor.uid;
        live.anchorUid = anchor.uid;
        // The room id is "9" followed by the uid: uid 42 gives room "942".
        live.imRoomId = "9" + anchor.uid;
        live.topic = topic;
        live.startedAt = System.currentTimeMillis();
        synchronized (state()) {
            state().lives.put(anchor.uid, live);
        }
        return live;
    }

    /**
     * A member who entered the room from another device sends it a message as the app builds one:
     * the text, with the sender's tag beside the extension's entries (its imMessageType first).
     */
    public static void sendFromAnotherDevice(String roomId, ServerState.User member, String text, Map<String, Object> extension) {
        // Writes into the caller's map, so it must be mutable, and afterwards it holds the user
        // tag too.
        extension.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser("" + member.uid, member.name, 1));
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        message.setRemoteExtension(extension);
        ChatRoomService.sendFromAnotherDevice("" + member.uid, message);
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10000 ms from the call. It is checked before each step, so a condition
        // that already holds costs no step.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step(5);
        }
        // A last idle runs what the final step posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app for a while, for what must not happen. */
    public static void settle() {
        // Each round sleeps 10 ms on top of its work, so a settle runs at most about 40 steps.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            step(10);
        }
    }

    /** One step of the app: the services it asked for, 20 ms of its main looper, then a pause for the server. */
    private static void step(long pauseMillis) {
        // Services run first, so the looper idle below runs what they post.
        runStartedServices();
        // idleFor moves the looper's clock 20 ms ahead, so posts delayed within that window run
        // too, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // The real sleep gives the server's thread time to answer; the looper's clock does not
            // move during it.
            Thread.sleep(pauseMillis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's broadcasts of the action from now on, each added on the main thread once the
     * receivers registered before this call have had it.
     */
    public static List<Intent> listen(String action) {
        List<Intent> received = new ArrayList<>();
        // Registered on the current test's App. RECEIVER_NOT_EXPORTED keeps other apps from
        // reaching it.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, so the list grows only while the looper is idled, as in
                // waitFor or settle.
                received.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        return received;
    }

    /** Launches a screen as the app would, set up and shown. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place as well as returning it.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** Waits for the app to open the screen, skipping others it opened before, and launches it. */
    public static <T extends Activity> T opened(Class<T> type) {
        return openedController(type).get();
    }

    /** As opened, keeping the screen's controller (to pause, resume or destroy it). */
    public static <T extends Activity> ActivityController<T> openedController(Class<T> type) {
        Intent[] found = new Intent[1];
        // Each look drains the started-activity queue. Screens opened before the wanted one are
        // skipped and lost to later calls.
        waitFor(type.getSimpleName() + " to open", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component never match.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Robolectric only records a started activity, so the screen is built here from the intent
        // the app sent.
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** Starts the services the app has asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Loops until the queue is empty, so services these services start also run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                // Implicit intents are resolved through the package manager; one that nothing
                // resolves is dropped.
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) {
                    continue;
                }
                intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Each start builds a new service instance, so no service state carries over
                // between starts.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Types into an edit field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps a view. */
    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A view hidden by itself or by a parent fails, since a user couldn't tap it.
        assertTrue("view " + screen.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        // performClick runs the listener at once on this thread; no looper idle is needed.
        view.performClick();
    }

    /** The texts a user sees on the screen, its dialogs left aside. */
    public static List<String> texts(Activity screen) {
        // The decor view holds only the activity's window; dialogs have windows of their own.
        return texts(screen.getWindow().getDecorView());
    }

    /** The texts a user sees in a view (a row, or a dialog's window), top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The texts a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The view's text, or null while the screen has no such view. */
    public static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // null means the view is absent, not that its text is empty.
        return view == null ? null : view.getText().toString();
    }

    /** Whether the server holds the fan as following the streamer. */
    public static boolean follows(ServerState.User fan, ServerState.User streamer) {
        // Read under the state's lock, like the writes in live().
        synchronized (state()) {
            return state().followingOf(fan.uid).contains(streamer.uid);
        }
    }

    /** Waits for the screen to close, hands its result to the screen that opened it, and settles. */
    public static void returned(Activity caller, Activity screen) {
        // finish() sets isFinishing, so the wait ends as soon as the screen calls it.
        waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
        // Hands the screen's result to the caller's onActivityResult, which Robolectric doesn't do
        // on its own.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // settle lets the caller's handling of the result run.
        settle();
    }

    /** Whether the screen shows a text that contains the given one. */
    public static boolean shows(Activity screen, String text) {
        for (String shown : texts(screen)) {
            // Substring match on trimmed texts, so "Hi" matches "Hi there".
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden parent hides its whole subtree and its
        // children are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest trimmed: "  ok " is kept as "ok".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, each parent before its children, in child order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
