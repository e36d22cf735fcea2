/*
 * Drives MainActivity under Robolectric and checks its behaviour through the static fields it
 * exposes (the WebView wv, strUri, strTitle, urlsharedsocial, ShowAlert and others), which is why
 * resetStaticState puts them back before each test. Most tests build the activity with start() and
 * act on it through its side menu, options menu, key events or the WebView clients taken from the
 * shadow. They then read what the shadow WebView last loaded or which intent the activity started.
 * Pages never really load, so load() reports progress 100 itself to mark a page finished. The
 * alert test serves AlertURL from a local HTTP server and runs AsyncTask work on the calling
 * thread.
 */
package com.norvono.uknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norvono.uknews.MainActivity.wv;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.MultiSelectListPreference;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.devspark.sidenavigation.SideNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String BBC = "http://www.bbc.co.uk/news/uk/";

    /**
     * These static fields outlive each activity and stay set from one test to the next in the same
     * JVM, so every test starts from the same values. ShowAlert must be cleared here because
     * RequestTask only ever sets it to true.
     */
    @Before
    public void resetStaticState() {
        MainActivity.showmenu = true;
        MainActivity.strUri = "";
        MainActivity.strPrevUri = "";
        MainActivity.strTitle = null;
        MainActivity.urlsharedsocial = null;
        MainActivity.ShowAlert = false;
    }

    /**
     * setup() takes the activity through create, start and resume to a visible state, with no
     * intent extras.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SideNavigationView menu(MainActivity activity) {
        return (SideNavigationView) activity.findViewById(R.id.side_navigation_view);
    }

    private static ListAdapter sites(MainActivity activity) {
        return ((ListView) activity.findViewById(R.id.side_navigation_listview)).getAdapter();
    }

    private static String lastLoadedUrl() {
        return shadowOf(wv).getLastLoadedUrl();
    }

    /** Picks a site and lets its page finish loading. */
    private static void load(MainActivity activity, int itemId) {
        activity.onSideNavigationItemClick(itemId);
        // The shadow WebView loads nothing, so progress 100 is reported by hand. The share and
        // browser tests need this because urlsharedsocial stays null until a page reaches 100.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
    }

    @Test
    public void startFromTheLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent carries title, icon and mode extras. With these, the activity is
        // expected to open with the menu showing, the given title and icon, and the menu panel
        // laid out on the right.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(MainActivity.EXTRA_TITLE, "Headlines")
                .putExtra(MainActivity.EXTRA_RESOURCE_ID, R.drawable.logo_feed).putExtra(MainActivity.EXTRA_MODE, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertTrue(menu(activity).isShown());
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertEquals("Headlines", activity.getTitle().toString());
        ImageView icon = (ImageView) activity.findViewById(android.R.id.icon);
        assertEquals(R.drawable.logo_feed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        View panel = activity.findViewById(R.id.side_navigation_menu);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity);

        // A second activity started without extras is expected to open with the menu closed.
        assertFalse(menu(start()).isShown());
    }

    @Test
    public void tappingASiteLoadsItHidesTheMenuAndATapAgainReloadsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.side_navigation_listview);

        // performItemClick goes through the list's click listener, which passes the adapter item's
        // id to the activity. Position 7 of the full list is BBC News.
        list.performItemClick(null, 7, 0);
        assertEquals(BBC, lastLoadedUrl());
        assertEquals("BBC News", MainActivity.strTitle);
        assertFalse(menu(activity).isShown());

        // After the WebView moves elsewhere, tapping the same site again must load it again rather
        // than be ignored.
        wv.loadUrl("http://www.bbc.co.uk/sport/");
        list.performItemClick(null, 7, 0);
        assertEquals(BBC, lastLoadedUrl());

        // A rotated or reopened screen shows the site again.
        shadowOf(wv).pushEntryToHistory(BBC);
        controller.recreate();
        assertEquals(BBC, wv.getUrl());
        // A brand-new activity, not a recreated one, is also expected to load the last picked
        // site.
        start();
        assertEquals(BBC, lastLoadedUrl());
    }

    @Test
    public void progressShowsInTheTitleAndAFinishedPageIsKept() {
        MainActivity activity = start();
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item1016);
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();

        chrome.onProgressChanged(wv, 45);
        assertEquals("The Guardian 45%", activity.getSupportActionBar().getTitle());
        // A low value such as 2 shows Loading... rather than a percentage. The test pins no
        // threshold between 2 and 45.
        chrome.onProgressChanged(wv, 2);
        assertEquals("The Guardian Loading...", activity.getSupportActionBar().getTitle());
        // Nothing is kept for sharing until progress reaches 100.
        assertNull(MainActivity.urlsharedsocial);
        chrome.onProgressChanged(wv, 100);
        assertEquals("The Guardian", activity.getSupportActionBar().getTitle());
        assertEquals("http://www.theguardian.com/uk", MainActivity.urlsharedsocial);
    }

    @Test
    public void shareSendsTheFinishedPagesUrl() {
        MainActivity activity = start();
        load(activity, R.id.side_navigation_menu_item1013);

        // Share wraps an ACTION_SEND text intent in a chooser, so the real intent is read from the
        // chooser's EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Sharing URL", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://news.sky.com/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openInBrowserViewsTheFinishedPageWithAScheme() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.OpenBrower);
        // Before any page has finished, urlsharedsocial is still null from resetStaticState, and
        // Open in browser starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        load(activity, R.id.side_navigation_menu_item108);
        shadowOf(activity).clickMenuItem(R.id.OpenBrower);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.ft.com/", view.getDataString());

        MainActivity.urlsharedsocial = "www.ft.com/markets";
        shadowOf(activity).clickMenuItem(R.id.OpenBrower);
        assertEquals("http://www.ft.com/markets", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeyStepsBackThenAsksBeforeExiting() {
        MainActivity activity = start();
        // With history reported, Back steps the WebView back once, consumes the key and leaves the
        // activity running.
        shadowOf(wv).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(wv).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Application ?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers the button click through a Handler message, so the main looper is
        // idled before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeTogglesTheMenuAndATapOutsideOrBackHidesIt() {
        MainActivity activity = start();
        // A tap on the outside view hides the menu, and here the menu is already closed, so it
        // stays closed.
        activity.findViewById(R.id.side_navigation_outside_view).performClick();
        assertFalse(menu(activity).isShown());

        // Home toggles the menu open. Back then closes it instead of leaving the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(menu(activity).isShown());
        activity.onBackPressed();
        assertFalse(menu(activity).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sideMenuListsTheEnabledSitesInTheMenusOrder() {
        MainActivity activity = start();
        // By default all 26 sites are listed, the same count as the settings entries.
        assertEquals(26, sites(activity).getCount());

        // setMenuItems keeps the menu resource's order, not the array's. Goal comes first even
        // though the array lists The Times first.
        menu(activity).setMenuItems(R.menu.side_navigation_menu, new String[] {"The Times", "Goal"});
        assertEquals(2, sites(activity).getCount());
        assertEquals("Goal", sites(activity).getItem(0).toString());
        assertEquals("The Times", sites(activity).getItem(1).toString());

        // An empty array lists nothing; only null lists every item.
        menu(activity).setMenuItems(R.menu.side_navigation_menu, new String[0]);
        assertEquals(0, sites(activity).getCount());
    }

    @Test
    public void linksDownloadsAndAlertsOfAPage() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(wv).getWebViewClient();
        String market = "market://details?id=com.example.app";

        // Returning true means the WebView does not load the market link itself; another app gets
        // it unchanged through ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(wv, market));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(market, view.getDataString());

        // A download is handed off as an intent whose data is the download URL. The other listener
        // arguments are not checked.
        shadowOf(wv).getDownloadListener().onDownloadStart("http://example.com/a.pdf", "", "", "application/pdf", 1);
        assertEquals("http://example.com/a.pdf", shadowOf(activity).getNextStartedActivity().getDataString());

        boolean[] confirmed = {false};
        // The receiver flips the flag when the result is completed. The flag is held in an array
        // so the lambda can write to it.
        JsResult result = new JsResult(done -> confirmed[0] = true);
        // Returning true means the page's alert is shown in the activity's own dialog, whose OK
        // completes the JsResult.
        assertTrue(shadowOf(wv).getWebChromeClient().onJsAlert(wv, BBC, "Hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, as on a device with no store app. The market link then loads in the
        // WebView as the play.google.com page with the same details path, and the return value is
        // false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(wv, market));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.app", lastLoadedUrl());
    }

    @Test
    public void adsShowOnlyOutsideTheTwelvePagesAfterTheLastOne() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // lastShow starts at -100 so the first show passes the gap check on any page.
        int shows = 0;
        int lastShow = -100;
        for (int page = 0; page < 300; page++) {
            // A closed ad loads a site picked meanwhile, so the WebView tells when one showed.
            MainActivity.strUri = "http://example.com/" + page;
            client.onPageStarted(wv, MainActivity.strUri, null);
            if (MainActivity.strUri.equals(lastLoadedUrl())) {
                // Each show must come more than 12 pages after the previous one. Shows at pages 20
                // and 33 pass; shows at 20 and 32 fail.
                assertTrue(page - lastShow > 12);
                lastShow = page;
                shows++;
            }
        }
        assertTrue(shows > 0);

        // After the loop, strUri is page 299. Starting that same URL again must leave count
        // unchanged, so a repeated start of the current page is not counted toward an ad.
        int count = activity.count;
        client.onPageStarted(wv, "http://example.com/299", null);
        assertEquals(count, activity.count);
    }

    @Test
    public void sitesUntickedInSettingsLeaveTheMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.setting);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        @SuppressWarnings("deprecation")
        MultiSelectListPreference sites = (MultiSelectListPreference) settings.findPreference("uk_newssite_list_2");
        assertEquals(26, sites.getEntries().length);
        // setValues stores the chosen titles in the shared preferences. They are matched against
        // the menu item titles.
        sites.setValues(new HashSet<>(Arrays.asList("The Times", "BBC News")));
        // Pausing and resuming makes the activity reread the preference, so the menu changes
        // without a restart. The list keeps the menu resource's order, not the set's.
        controller.pause().resume();

        assertEquals(2, sites(activity).getCount());
        assertEquals("BBC News", sites(activity).getItem(0).toString());
        assertEquals("The Times", sites(activity).getItem(1).toString());
    }

    @Test
    public void whileTheAlertPageIsUpEveryPickLoadsIt() throws Exception {
        // status is held in an array so the handler lambda sees the later change to 404.
        int[] status = {200};
        // Port 0 lets the system choose a free port, which is read back into AlertURL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        // AsyncTask background work runs on the calling thread instead of a pool thread, so the
        // request is made without waiting on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.AlertURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/alert.html";
        try {
            start().onSideNavigationItemClick(R.id.side_navigation_menu_item101);
            assertEquals(MainActivity.AlertURL, lastLoadedUrl());

            // ShowAlert is cleared by hand because RequestTask never sets it back to false. With a
            // 404 answer it stays false, and the pick loads BBC.
            MainActivity.ShowAlert = false;
            status[0] = 404;
            start().onSideNavigationItemClick(R.id.side_navigation_menu_item101);
            assertEquals(BBC, lastLoadedUrl());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the connection fails. RequestTask catches the IOException and
        // answers false, so the pick loads Channel 4 News's own page.
        start().onSideNavigationItemClick(R.id.side_navigation_menu_item102);
        assertEquals("http://www.channel4.com/news/", lastLoadedUrl());
    }
}
