/*
 * Robolectric tests of the result list adapter: row binding, the ad that can come before the
 * player opens, and the premium flag that billing sets. Each test starts a Splash activity, so a
 * freshly loaded ad sits in the static field. Tests build a two-row adapter and bind its second
 * row. They then run the paused main looper by hand, so posted callbacks such as the ad close and
 * billing results fire only when idled.
 */
package com.zentevex.mp3.mp4.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private Activity activity;
    private VideoAdapter adapter;

    @Before
    public void start() {
        // Static state outlives each test, so premium is cleared before Splash replaces the ad.
        Splash.premium = false;
        activity = Robolectric.setupActivity(Splash.class);
        // Gives Picasso a context before any row loads its thumbnail.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The billing library's AsyncTask runs at once, so its callbacks come on idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Binding position 1 means checks must see v2 and Second, which shows the adapter reads the
     * row at that position.
     */
    private VideoAdapter.MyViewHolder secondRow(String url) {
        adapter = new VideoAdapter(new String[][] {{"v1", "First", url}, {"v2", "Second", url}});
        VideoAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        return holder;
    }

    /**
     * Runs everything queued on the paused main looper.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * When the ad is expected to show, no player may start until idle runs the posted close;
     * otherwise the player starts straight from the click. Either way the extras must read v2,
     * Second and u.
     */
    private void tapAndAssertPlayer(boolean afterAdClose) {
        secondRow("u").itemView.performClick();
        if (afterAdClose) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            idle();
        }
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), i.getComponent().getClassName());
        assertEquals("v2 Second u", i.getCharSequenceExtra("videoid") + " "
                + i.getCharSequenceExtra("title") + " " + i.getCharSequenceExtra("videoimage"));
    }

    @Test
    public void splashLoadsAnAdForAFreeUser() {
        assertTrue(Splash.mInterstitialAd.isLoaded());
        assertFalse(Splash.premium);
    }

    @Test
    public void rowShowsTitleAndThumbnail() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/t.png";
        VideoAdapter.MyViewHolder holder = secondRow(url);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Second v2 " + url, holder.title.getText() + " " + holder.id.getText()
                + " " + holder.thumbnailurl.getText());
        // Polls up to 100 times with 50 ms of real sleep each, because the image downloads on
        // another thread while delivery waits for the main looper.
        for (int i = 0; i < 100 && holder.thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop(0);
        assertNotNull(holder.thumbnail.getDrawable());
    }

    @Test
    public void tapOpensPlayerAfterTheAdClosesOrAtOnceWithNoAdOrForPremium() {
        tapAndAssertPlayer(true);
        // The close must leave a loaded ad for the next tap.
        assertTrue(Splash.mInterstitialAd.isLoaded());
        Splash.premium = true;
        tapAndAssertPlayer(false);
        assertTrue(Splash.mInterstitialAd.isLoaded());
        Splash.premium = false;
        // A new ad that never loaded makes a free user's tap open the player at once.
        Splash.mInterstitialAd = new InterstitialAd(activity);
        tapAndAssertPlayer(false);
    }

    @Test
    public void billingMakesPremiumOnlyWhenBnoadsIsOwned() {
        secondRow("u");
        idle();
        assertFalse(Splash.premium);
        // Only the product id bnoads counts as owned; the adapter receives the billing callbacks.
        adapter.bp = new BillingProcessor(activity, "YOUR_LICENSE_KEY", adapter) {
            @Override
            public boolean isPurchased(String productId) {
                return "bnoads".equals(productId);
            }
        };
        adapter.bp.initialize();
        // Idle delivers the billing callbacks, which the executor override in start made run
        // immediately.
        idle();
        assertTrue(Splash.premium);
    }
}
