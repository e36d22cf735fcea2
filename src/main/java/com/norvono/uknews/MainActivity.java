/*
 * Shows a choice of news sites in one WebView, picked from a side navigation menu whose entries
 * are limited by a stored preference set. A menu click sets the static strUri and strTitle, and
 * invokeActivity forces LoadMyWebView() to load that site. The static fields hold the current
 * address, the last loaded address, load flags and the shareable URL, and these outlive a
 * re-created activity in the same process. Each page start may show an interstitial ad, and
 * closing the ad runs the loader again. The share and open-in-browser actions use the address of
 * the last page that reached full progress.
 */
package com.norvono.uknews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Set;

/**
 * Implements ISideNavigationCallback so the side menu reports clicks to onSideNavigationItemClick.
 */
public class MainActivity extends SherlockActivity implements ISideNavigationCallback {

    private ImageView icon;
    /**
     * Set only when a page reaches 100% progress and read by the share and open-in-browser
     * actions; while it is null, both actions do nothing.
     */
    public static String urlsharedsocial;
    public static final String EXTRA_TITLE = "com.norvono.uknews.extra.MTGOBJECT";
    public static final String EXTRA_RESOURCE_ID = "com.norvono.uknews.extra.RESOURCE_ID";
    public static final String EXTRA_MODE = "com.norvono.uknews.extra.MODE";
    /**
     * Static so LoadMyWebView() can check for null to decide whether the full WebView setup still
     * has to run.
     */
    public static WebView wv;
    final SherlockActivity MyActivity = this;
    final Context myApp = this;
    private SideNavigationView sideNavigationView;

    /**
     * The address to load next, set by menu clicks; it starts empty, so a fresh start loads no
     * page until a site is chosen.
     */
    public static String strUri = "";
    /**
     * The address most recently passed to loadUrl; compared with strUri so a load is skipped when
     * strUri still refers to the same string.
     */
    public static String strPrevUri = "";
    public static String strTitle;
    /**
     * True only until the first onCreate or onResume, so the side menu opens by itself just once
     * per process.
     */
    public static Boolean showmenu = true;
    /**
     * Set by invokeActivity so a chosen site loads even when it is already the current one;
     * cleared as soon as a load is issued.
     */
    public static Boolean forceLoad = false;

    /**
     * When true, invokeActivity sends every menu choice to AlertURL instead of the chosen site.
     */
    public static Boolean ShowAlert = false;
    public static String AlertURL = "http://alerts.example/page1.html";

    /**
     * @return the enabled news sites from the preferences, or null if none are stored
     */
    private String[] GetMenuPrefSeting() {
        // Stays null when no set is stored, and that null is passed straight on to setMenuItems;
        // the array order is whatever the set's iterator gives.
        String[] theArray = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> EnableSet = preferences.getStringSet("uk_newssite_list_2", null);
        if (EnableSet != null) {
            theArray = EnableSet.toArray(new String[EnableSet.size()]);
        }

        return theArray;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt on every resume, so changes made in SettingsActivity take effect
        // when the user comes back.
        sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
        sideNavigationView.setMenuItems(R.menu.side_navigation_menu, GetMenuPrefSeting());
        sideNavigationView.setMenuClickCallback(this);
        // onCreate has already cleared showmenu, so the resume that follows creation does not open
        // the menu a second time.
        if (showmenu) {
            sideNavigationView.showMenu();
        }
        showmenu = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Used only when the launching intent carries EXTRA_TITLE.
        icon = (ImageView) findViewById(android.R.id.icon);
        sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
        sideNavigationView.setMenuItems(R.menu.side_navigation_menu, GetMenuPrefSeting());
        sideNavigationView.setMenuClickCallback(this);
        if (showmenu) {
            sideNavigationView.showMenu();
        }
        showmenu = false;

        // Load web
        LoadMyWebView(savedInstanceState);

        // The icon resource defaults to 0 when absent; a mode of 0 gives a left-hand menu and any
        // other value a right-hand one, e.g. mode 1 gives RIGHT.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            int resourceId = getIntent().getIntExtra(EXTRA_RESOURCE_ID, 0);

            setTitle(title);
            icon.setImageResource(resourceId);

            int mode = getIntent().getIntExtra(EXTRA_MODE, 0);
            sideNavigationView.setMode(mode == 0 ? SideNavigationView.Mode.LEFT : SideNavigationView.Mode.RIGHT);
        }

        // The home button is handled in onOptionsItemSelected, where it toggles the side menu.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Keeps an ad ready: after the user closes one, a new one is requested and LoadMyWebView()
        // loads any pending site.
        mInterstitialAd.setAdListener(new AdListener() {
           @Override
           public void onAdClosed() {
        	   requestNewInterstitial();
        	   LoadMyWebView();
               }
           // A failed load is simply retried with a fresh request.
           @Override
           public void onAdFailedToLoad(int errorCode) {
           // Handle the error
        	   requestNewInterstitial();
           }
       });
        // Begin loading your interstitial.
        requestNewInterstitial();
        
      // For ON ALERT Site
      new RequestTask().execute(AlertURL);
    }

    /**
     * Loads the interstitial ad.
     */
    private void requestNewInterstitial() {
    	// Builds a request with default options; it is called at creation, after an ad closes and
    	// after a failed load.
    	AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Created in onCreate and shown only from MyWebViewClient.onPageStarted.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Full setup: fetches the WebView and attaches settings, client, download handler and chrome
     * handler. It is called from onCreate and from LoadMyWebView() when wv is null.
     */
    private void LoadMyWebView(Bundle savedInstanceState) {
        wv = (WebView) findViewById(R.id.webView1);
        wv.requestFocus();

        // setting web setting
        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The client sends market links to a store app and may show an ad on each new page.
        wv.setWebViewClient(new MyWebViewClient());

        // load web site

        // A new WebView without saved state shows nothing yet, so it loads the current site too.
        if ((strPrevUri != strUri)||(forceLoad)||(savedInstanceState == null && !strUri.isEmpty())) {
            // The address is recorded before loading, so the next call sees no change and does not
            // reload.
            strPrevUri = strUri;
            forceLoad = false;
            wv.loadUrl(strUri);
        }
        // restore state
        if (savedInstanceState != null) {
            // Runs after any loadUrl, so on re-creation the saved history replaces that load.
            wv = (WebView) findViewById(R.id.webView1);
            wv.restoreState(savedInstanceState);
        }

        // Each download is passed to another app through an ACTION_VIEW intent on its URL.
        wv.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100 and is shown after the title, e.g. "News 45%".
            // Activity.setProgress expects 0 to 10000, so 45 becomes 4500.
            public void onProgressChanged(WebView view, int progress) {

                if (strTitle != null) {
                    getSupportActionBar().setTitle(strTitle + " " + progress + "%");
                }
                MyActivity.setProgress(progress * 100); // Make the bar disappear after URL is loaded, and changes string to Loading...
                // At 2% or less the title reads "Loading...". At 100 the plain title is restored
                // and the final URL is kept for sharing.
                if (progress <= 2) {
                    getSupportActionBar().setTitle(strTitle + " " + "Loading...");
                } else if (progress == 100) {
                    if (strTitle != null) {
                        getSupportActionBar().setTitle(strTitle);
                    }
                    if ((wv != null) && (wv.getUrl() != null)) {
                        urlsharedsocial = wv.getUrl();
                    }
                }
            }

            // Page alerts appear as a native dialog that can't be cancelled. result.confirm() on
            // OK lets the page script continue, and returning true marks the alert as handled.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(myApp).setTitle(url).setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).create().show();
                return true;
            }
        });
    }
    /**
     * Lighter path for an existing WebView: it loads only when strUri has changed or forceLoad is
     * set. It is used by invokeActivity and after an ad closes.
     */
    private void LoadMyWebView() {
        if (wv == null) {
        	LoadMyWebView(null);
        } else {
            wv.requestFocus();
            if ((strPrevUri != strUri) || (forceLoad)) {
                strPrevUri = strUri;
                forceLoad = false;
                wv.loadUrl(strUri);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history into the bundle that LoadMyWebView(Bundle) hands to
        // restoreState on re-creation.
        wv.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes back in the WebView history. With no history left it asks before
        // finishing. Returning true consumes the key either way.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (wv.canGoBack() == true) {
                        wv.goBack();
                    } else {
                        // The "no" button has no listener, so it only closes the dialog.
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("UK News HD")
                                .setMessage("Exit Application ?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).setNegativeButton(android.R.string.no, null).show();
                    }
                    return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share, open-in-browser and settings items handled in onOptionsItemSelected.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button opens or closes the side menu.
            case android.R.id.home:
                sideNavigationView.toggleMenu();
                return true;
            // The item is consumed even when no page has finished loading, in which case no
            // chooser opens.
            case R.id.share:
            	item.setChecked(true);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing URL");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlsharedsocial);
                if (urlsharedsocial != null)
                    startActivity(Intent.createChooser(sharingIntent, "Share URL"));
                return true;
            case R.id.OpenBrower:
            	item.setChecked(true);
                if (urlsharedsocial != null) {
                    if (!urlsharedsocial.startsWith("http://") && !urlsharedsocial.startsWith("https://"))
                     urlsharedsocial = "http://" + urlsharedsocial;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlsharedsocial));
                    startActivity(browserIntent);
                }
                return true;
            case R.id.setting:
                // On return, onResume rebuilds the side menu from any changed preferences.
                Intent Settingintent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(Settingintent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Counts distinct page starts and gates ads; showing an ad resets it to 3. PrevURL starts as
     * two spaces, which no real URL matches, so the first page counts.
     */
    int count=0;
    String PrevURL="  ";
    
    /**
     * Sends market links to a store app and decides on each distinct page start whether to show
     * the interstitial.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean retval = false;
            // A market link opens a store app. If no app can handle it, the store's web page is
            // built from the link's host and query and loaded in this WebView.
            if (Uri.parse(url).getScheme().equals("market")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Activity host = (Activity) view.getContext();
                    host.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse(url);
                    view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                    retval = false;
                }
            }
            // Returning false lets the WebView load every other link itself.
            return retval;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A start event for the same URL as the last one is ignored and does not advance
            // count.
            if (!PrevURL.equals(url)) {
                PrevURL = url;
            	Random rand = new Random();
                int roll = rand.nextInt(8);
                // Ads are allowed while count is below 4 or above 15, and then only if one is
                // loaded and the 1-in-8 roll equals 3. After a show, count is set to 3 and then
                // raised to 4, so the next twelve pages (count 4 to 15) get no ad.
                if ((count<4)||(count>15)){
                    if (mInterstitialAd.isLoaded()) {
                        if (roll == 3){
                            count =3;
                            mInterstitialAd.show();
                        }
                    }
                }
                count++;
            }
        }
    }
    /**
     * Each case sets strUri and passes its title string and the same logo resource to
     * invokeActivity; an unlisted id changes nothing.
     */
    @Override
    public void onSideNavigationItemClick(int itemId) {
        // find out and react to what menu item has been clicked
        switch (itemId) {
            case R.id.side_navigation_menu_item11:
                strUri = "http://m.goal.com/s/en-gb";
                invokeActivity(getString(R.string.title11), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item12:
                strUri = "http://m.eurosport.co.uk";
                invokeActivity(getString(R.string.title12), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item13:
                strUri = "http://metro.co.uk/sport/";
                invokeActivity(getString(R.string.title13), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item14:
                strUri = "http://www.skysports.com/";
                invokeActivity(getString(R.string.title14), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item15:
                strUri = "http://www.cnet.com/";
                invokeActivity(getString(R.string.title15), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item16:
                strUri = "http://www.engadget.com/";
                invokeActivity(getString(R.string.title16), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item17:
                strUri = "http://techcrunch.com/";
                invokeActivity(getString(R.string.title17), R.drawable.logo_feed);
                break;

            case R.id.side_navigation_menu_item101:
                strUri = "http://www.bbc.co.uk/news/uk/";
                invokeActivity(getString(R.string.title101), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item102:
                strUri = "http://www.channel4.com/news/";
                invokeActivity(getString(R.string.title102), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item103:
                strUri = "http://www.express.co.uk/";
                invokeActivity(getString(R.string.title103), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item104:
                strUri = "http://www.dailymail.co.uk/";
                invokeActivity(getString(R.string.title104), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item105:
                strUri = "http://www.mirror.co.uk/";
                invokeActivity(getString(R.string.title105), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item106:
                strUri = "http://www.dailyrecord.co.uk/";
                invokeActivity(getString(R.string.title106), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item107:
                strUri = "http://www.dailystar.co.uk/";
                invokeActivity(getString(R.string.title107), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item108:
                strUri = "http://www.ft.com/";
                invokeActivity(getString(R.string.title108), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item109:
                strUri = "http://news.google.co.uk/";
                invokeActivity(getString(R.string.title109), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1010:
                strUri = "http://www.huffingtonpost.co.uk/";
                invokeActivity(getString(R.string.title1010), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1011:
                strUri = "http://www.itn.co.uk/";
                invokeActivity(getString(R.string.title1011), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1012:
                strUri = "http://www.newsnow.co.uk/";
                invokeActivity(getString(R.string.title1012), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1013:
                strUri = "http://news.sky.com/";
                invokeActivity(getString(R.string.title1013), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1014:
                strUri = "http://www.sundaymirror.co.uk/";
                invokeActivity(getString(R.string.title1014), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1015:
                strUri = "http://www.telegraph.co.uk/";
                invokeActivity(getString(R.string.title1015), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1016:
                strUri = "http://www.theguardian.com/uk";
                invokeActivity(getString(R.string.title1016), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1017:
                strUri = "http://www.independent.co.uk/";
                invokeActivity(getString(R.string.title1017), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1018:
                strUri = "http://www.thesun.co.uk/";
                invokeActivity(getString(R.string.title1018), R.drawable.logo_feed);
                break;
            case R.id.side_navigation_menu_item1019:
                strUri = "http://www.thetimes.co.uk";
                invokeActivity(getString(R.string.title1019), R.drawable.logo_feed);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back while the side menu is shown closes the menu instead of leaving.
        if (sideNavigationView.isShown()) {
            sideNavigationView.hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets forceLoad so the site loads even if it is already shown, closes the menu, and sets the
     * title used by the progress handler. It then loads through LoadMyWebView().
     */
    private void invokeActivity(String title, int resId) {
        // With ShowAlert set, the address becomes AlertURL while the title stays that of the
        // chosen menu item.
        if (ShowAlert) {
            strUri = AlertURL;
        }
        forceLoad = true;
        sideNavigationView.hideMenu();
        strTitle = title;
        LoadMyWebView();
    }
}
