/*
 * Drives SplashActivity against one local config server shared by the whole class. It checks what
 * the load leaves in the static fields of SplashActivity, RemoteConfig and TransferConfig, and
 * which activity the splash opens. It also covers running without a network and with a server
 * nobody listens on. Those fields are static and outlive each test, so setUp resets the ones the
 * tests read and points remoteconfig.url back at the shared server. launch treats a non-null
 * splashTitle as the end of the load.
 */
package com.lorridex.movieshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vallenor.services.RemoteConfig;
import com.vallenor.services.TransferConfig;

import configserver.ConfigServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Started once in startConfigServer and stopped in stopConfigServer, so all tests in the class
     * read the same ConfigServer.DOCUMENT.
     */
    private static ConfigServer server;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        server = ConfigServer.start(ConfigServer.DOCUMENT);
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop();
        // Cleared so that test classes running later in the same JVM are not pointed at this
        // stopped server.
        System.clearProperty("remoteconfig.url");
    }

    @Before
    public void setUp() {
        // Set again before every test because the unreachable-server test points the property at a
        // closed port.
        System.setProperty("remoteconfig.url", server.url());
        RemoteConfig.status = false;
        RemoteConfig.upA = null;
        RemoteConfig.upB = null;
        RemoteConfig.upU = null;
        // launch polls until this is non-null, so a title left by an earlier test would make it
        // return before the load has run.
        SplashActivity.splashTitle = null;
        // TransferConfig.merge fills only fields that are null, so ids left by an earlier test
        // would survive and hide what this load chose.
        TransferConfig.transA = null;
        TransferConfig.transF = null;
        TransferConfig.transU = null;
    }

    // Starts the splash as the launcher does and waits until the config load has ended
    private static SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Returns after 15 s even if the title never appears, so a failed load makes the
        // assertions fail instead of hanging the run.
        for (long end = System.currentTimeMillis() + 15000; SplashActivity.splashTitle == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager, so getPackageInfo finds it
        // from now on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String openedActivity(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call; null means none was started.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loadsTheConfigAndOpensThePaywall() throws Exception {
        SplashActivity splash = launch();
        assertEquals("Welcome", SplashActivity.splashTitle);
        assertEquals("Welcome to HD movies!", SplashActivity.splashMessage);
        assertTrue(SplashActivity.ready);
        assertTrue(SplashActivity.upV);
        assertEquals("Loading your movies...", RemoteConfig.splashMsg);
        assertEquals(SubscriberActivity.class.getName(), openedActivity(splash));
    }

    @Test
    public void gatesKeepTheSplash() throws Exception {
        SplashActivity splash = launch();
        // Discards the paywall intent left by the launch, so the checks below see only what each
        // onDismiss call starts.
        openedActivity(splash);

        // With status false and the three up fields null, nothing is expected to start. Each later
        // block flips one condition, calls onDismiss directly and then restores the condition, so
        // every block tests its own gate alone.
        RemoteConfig.status = false;
        RemoteConfig.upA = null;
        RemoteConfig.upB = null;
        RemoteConfig.upU = null;
        RemoteConfig.FetchConfigTask.onDismiss();
        assertNull(openedActivity(splash));
        RemoteConfig.status = true;

        RemoteConfig.unsuC = true;
        RemoteConfig.FetchConfigTask.onDismiss();
        assertNull(openedActivity(splash));
        RemoteConfig.unsuC = false;

        RemoteConfig.enableSubsForm = false;
        RemoteConfig.FetchConfigTask.onDismiss();
        assertNull(openedActivity(splash));
        RemoteConfig.enableSubsForm = true;

        install(RemoteConfig.packSp);
        RemoteConfig.FetchConfigTask.onDismiss();
        assertNull(openedActivity(splash));
        // Removed so that the last block sees only packSpIR installed.
        shadowOf(splash.getPackageManager()).removePackage(RemoteConfig.packSp);

        install(RemoteConfig.packSpIR);
        RemoteConfig.FetchConfigTask.onDismiss();
        assertNull(openedActivity(splash));
    }

    @Test
    public void aSpanishDeviceTakesTheSpanishKeys() throws Exception {
        String language = RemoteConfig.lng;
        // lng is static, so it is restored in finally even if launch throws, which keeps later
        // tests on the default language.
        RemoteConfig.lng = "spa";
        try {
            launch();
        } finally {
            RemoteConfig.lng = language;
        }
        assertEquals("Hay una nueva version lista.", RemoteConfig.updateMsg);
        assertEquals("org.example.recommended.es", RemoteConfig.packRec);
    }

    @Test
    public void withoutAConnectionItTellsTheUserAndLoadsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionHelper take its toast branch instead of starting
        // the fetch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Gives any background load that did start time to post back, so the null title below
        // shows that nothing was loaded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SplashActivity.splashTitle);
        assertNull(openedActivity(splash));
    }

    @Test
    public void adIdsComeFromTheConfig() throws Exception {
        launch();
        assertEquals("config-ad-a", TransferConfig.transA);
        assertEquals("config-ad-b", TransferConfig.transF);
        assertEquals("config-ad-u", TransferConfig.transU);
    }

    @Test
    public void unreachableConfigServerKeepsTheSplashWithBuiltInAdIds() throws Exception {
        // Starting and then stopping a server gives an address with nothing listening, so the
        // fetch fails on connecting. The test expects the title still set, ready false and no
        // paywall.
        ConfigServer closed = ConfigServer.start(ConfigServer.DOCUMENT);
        closed.stop();
        System.setProperty("remoteconfig.url", closed.url());
        SplashActivity splash = launch();
        assertEquals("Welcome", SplashActivity.splashTitle);
        assertFalse(SplashActivity.ready);
        assertNull(openedActivity(splash));
        // compared without printing: the built-in ids stay hidden
        assertTrue(TransferConfig.simuA.equals(TransferConfig.transA));
        assertTrue(TransferConfig.simuF.equals(TransferConfig.transF));
        assertTrue(TransferConfig.simuU.equals(TransferConfig.transU));
    }

    @Test
    public void tellsWhetherTheRecommendedAppIsInstalled() throws Exception {
        launch();
        // Created after launch, so the task reads packRec as the loaded config left it.
        RemoteConfig.FetchConfigTask task = new RemoteConfig.FetchConfigTask();
        assertFalse(task.isRecommendedAppInstalled());
        install(RemoteConfig.packRec);
        assertTrue(task.isRecommendedAppInstalled());
    }

    @Test
    public void streamIsReadIntoOneString() {
        // The expected text joins the lines with nothing between them, so line breaks are dropped
        // rather than turned into spaces.
        String text = RemoteConfig.convertInputToString(
                new ByteArrayInputStream("{\"a\":\n1,\n\"b\":2}\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"a\":1,\"b\":2}", text);
    }
}
