/*
 * Runs ProxyActivity's stack of HostedActivity entries against a real Robolectric host. A, B and C
 * log each lifecycle call into a static list, and the private activityStack is read by reflection.
 * The tests cover the launch modes STANDERS, SINGLE_TOP and SINGLE_TASK, results handed to every
 * entry, and the order in which entries are popped. ProxyActivity is a singleton, so setUp empties
 * its stack and the log before each test.
 */
package com.weldazo.lorvoro.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {
    /**
     * The list is static because ProxyActivity creates the entries itself and the test cannot
     * reach the instances directly.
     */
    static final List<String> calls = new ArrayList<>();

    public static class A extends HostedActivity {
        private void log(String call) {
            calls.add(getClass().getSimpleName() + "." + call);
        }

        @Override
        public void onCreate(android.os.Bundle state) {
            log("create");
        }

        @Override
        public void onNewIntent(Intent intent) {
            log("newIntent");
        }

        @Override
        public void onPause() {
            log("pause");
        }

        @Override
        public void onResume() {
            log("resume");
        }

        @Override
        public void onDestroy() {
            log("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            log("result");
            // Only B finishes on request 7, which shows an entry can leave the stack while a
            // result is being handed out.
            if (requestCode == 7 && this instanceof B) {
                finish();
            }
        }
    }

    /** A host: ProxyActivity shows the plug-in's views through these two methods. */
    public static class Host extends Activity {
        void changeView(View view, boolean restore) {
        }

        void changeView(View view, ViewGroup.LayoutParams params) {
        }
    }

    public static class B extends A {
    }

    public static class C extends A {
    }

    /**
     * The same singleton serves every test, so its state must be reset in setUp.
     */
    private final ProxyActivity proxy = ProxyActivity.getInstance();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Binds the proxy to the new host, then finishAll clears entries left by an earlier test,
        // and the log is cleared after that.
        proxy.onChangeContext(host, host);
        proxy.finishAll();
        calls.clear();
    }

    private void start(Class<?> type, int mode) {
        // The launch mode travels as the LUNCH_MODE extra. The class name says which
        // HostedActivity subclass the proxy should create.
        proxy.startActivity(new Intent().setClassName(host, type.getName())
                .putExtra(ProxyActivity.LUNCH_MODE, mode));
    }

    private List<String> stack() {
        List<String> names = new ArrayList<>();
        // Lists the entries bottom to top, as the Stack iterates them.
        for (Object entry : ReflectionHelpers.<Stack<?>>getField(proxy, "activityStack")) {
            names.add(entry.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void standardPushesAndSingleTopReusesTheTop() {
        start(A.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        // The old top is paused only after the new entry is created and before it resumes.
        assertEquals(Arrays.asList("A.create", "A.resume", "A.pause", "B.create", "B.resume"), calls);
        calls.clear();
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_SINGLE_TOP);
        // With B already on top, SINGLE_TOP delivers only onNewIntent: nothing is created, and
        // nothing is paused or resumed.
        assertEquals(Arrays.asList("B.newIntent"), calls);
        start(A.class, ProxyActivity.ACTIVITY_LUNCH_MODE_SINGLE_TOP);
        start(A.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        // SINGLE_TOP reuses an entry only when it is the top one. A with B on top is pushed, and
        // STANDERS always pushes.
        assertEquals(Arrays.asList("A", "B", "A", "A"), stack());
    }

    @Test
    public void singleTaskReusesTheFirstOfItsClassAndDestroysWhatIsAbove() {
        start(A.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(C.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        calls.clear();
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_SINGLE_TASK);
        // Everything above the first B is paused if it is on top and then destroyed. The reused B
        // gets onNewIntent before it resumes, and A below it is not touched.
        assertEquals(Arrays.asList("C.pause", "C.destroy", "B.newIntent", "B.resume"), calls);
        assertEquals(Arrays.asList("A", "B"), stack());
    }

    @Test
    public void aResultReachesEveryEntryEvenWhenOneFinishesOnIt() {
        start(A.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(C.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        calls.clear();
        proxy.onActivityResult(7, Activity.RESULT_OK, null);
        // Every entry gets the result, bottom to top. B finishes inside its own handler and is
        // destroyed without a pause because it is not on top, and C is still called after that.
        assertEquals(Arrays.asList("A.result", "B.result", "B.destroy", "C.result"), calls);
        assertEquals(Arrays.asList("A", "C"), stack());
    }

    @Test
    public void aPlugInFileThatDoesNotLoadGivesNoResourceLoader() {
        // A path to a file that is not there makes createInstance return null instead of throwing.
        assertNull(ResourceLoader.createInstance(host, new File(host.getCacheDir(), "missing.apk").getPath()));
    }

    @Test
    public void popResumesTheEntryBelowAndTheLastOneClosesTheHost() {
        start(A.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        start(C.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        List<HostedActivity> entries = new ArrayList<>(ReflectionHelpers.<Stack<HostedActivity>>getField(proxy, "activityStack"));
        calls.clear();
        // a non-top entry goes without a pause
        entries.get(1).finish();
        entries.get(2).finish();
        // Finishing the middle entry B only destroys it. Finishing the top entry C pauses and
        // destroys it, then resumes A.
        assertEquals(Arrays.asList("B.destroy", "C.pause", "C.destroy", "A.resume"), calls);
        assertEquals(Arrays.asList("A"), stack());
        calls.clear();
        start(B.class, ProxyActivity.ACTIVITY_LUNCH_MODE_STANDERS);
        calls.clear();
        proxy.finishAll();
        // finishAll pops from the top, and each pop resumes the entry below before that entry is
        // popped in turn. Emptying the stack also finishes the host activity.
        assertEquals(Arrays.asList("B.pause", "B.destroy", "A.resume", "A.pause", "A.destroy"), calls);
        assertTrue(stack().isEmpty());
        assertTrue(host.isFinishing());
    }
}
