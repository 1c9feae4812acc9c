/*
 * Hosts a full-screen portrait WebView that loads the address passed in the launching Intent's
 * "url" extra, and controls how the user leaves it. onCreate checks connectivity first, then
 * getLogInPage configures and loads the WebView; with no network it shows a toast and finishes.
 * The inner myWebClient keeps every navigation inside the same WebView, shows a spinner while
 * pages load, and opens Login when a finished URL contains "SessionExp". The back key and the
 * close image both open the reusable NotiDialog popup, whose confirm button runs getLogout and
 * then opens Login and finishes this screen.
 */
package com.galvedex.ramkrishna;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class MainScreen extends AppCompatActivity {
    WebView webview;
    /**
     * Replaced in onCreate by the "url" extra, which is null if the launching Intent did not
     * supply it.
     */
    String URL = "";
    /**
     * Trimmed URL of the most recently finished page, written in onPageFinished and checked there
     * for "SessionExp".
     */
    String strCloseUrl = "";
    /**
     * Created once in onCreate and reused by every Exit call, which rebinds its content view and
     * buttons each time.
     */
    Dialog NotiDialog;
    /**
     * Written by getLogout.doInBackground on a worker thread with the logout reply. In this class
     * it is only logged.
     */
    JSONObject jsonResponse = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        NotiDialog = new Dialog(MainScreen.this);
        // requestFeature must run before any content view is set, so it happens here, before Exit
        // ever calls setContentView on this dialog.
        NotiDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        URL = getIntent().getStringExtra("url");
        webview = findViewById(R.id.webView);
        // Connectivity is checked before loading. On failure the activity finishes at once, so the
        // user never sees an empty WebView.
        if (isNetworkAvailable()) {
            getLogInPage();
        } else {
            Toast.makeText(getApplicationContext(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
            finish();
        }


        // Exit only shows the confirmation popup and returns, so deleteCache runs immediately,
        // before the user answers it.
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exit();
                MainActivity.deleteCache(MainScreen.this);
            }
        });
    }

    /**
     * The client is installed before loadUrl, so the first page already gets the spinner and the
     * session check. Any exception is only printed, which leaves the WebView blank.
     */
    private void getLogInPage() {
        try {
            webview.getSettings().setBlockNetworkImage(false);
            webview.setWebViewClient(new myWebClient());
            webview.getSettings().setJavaScriptEnabled(true);
            WebSettings mWebSettings = webview.getSettings();
            mWebSettings.setDefaultFontSize(15);
            webview.setHorizontalScrollBarEnabled(false);
            webview.getSettings().setDomStorageEnabled(true);
            webview.setWebChromeClient(new WebChromeClient());
            webview.requestFocus(View.FOCUS_DOWN);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // This call replaces the LOAD_DEFAULT mode set just above, so a cached copy is used
            // whenever one exists and the network is used otherwise.
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.getSettings().setAppCacheEnabled(true);
            webview.setPadding(0, 0, 0, 0);
            webview.setVerticalScrollBarEnabled(false);
            webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebSettings.setSavePassword(true);
            mWebSettings.setSaveFormData(true);
            mWebSettings.setEnableSmoothTransition(true);
            // Loads the address taken from the Intent in onCreate. Every later navigation goes
            // through shouldOverrideUrlLoading.
            webview.loadUrl(URL);
            Log.e("-----------web view -URL---------------------", "" + URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back never walks the WebView's history or closes the screen directly; it always opens the
     * logout popup.
     */
    @Override
    public void onBackPressed() {
        Exit();
    }

    /**
     * Listeners are looked up again after each setContentView, so they always belong to the
     * current layout. Because the popup is not cancelable, only its two buttons close it. The
     * transparent window background lets the layout's own shape show.
     */
    public void Exit() {
        Log.e("------------------BAGGAE--222----------", "1");
        NotiDialog.setContentView(R.layout.popup_logout);
        NotiDialog.setCancelable(false);
        Button ButSubmit = NotiDialog.findViewById(R.id.but_Send);
        Button ButCancel = NotiDialog.findViewById(R.id.but_CANCEL);
        ButSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built on every press because an AsyncTask instance can be executed
                // only once.
                new getLogout().execute();
            }
        });
        ButCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotiDialog.dismiss();
            }
        });
        NotiDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        NotiDialog.show();
    }


    /**
     * Builds a confirmation dialog entirely in code. The positive button is labelled "No" and only
     * dismisses. The negative button is labelled "Yes" and opens Login with a slide animation,
     * then finishes this screen.
     */
    protected void customexitdialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        TextView txtExit = new TextView(this);
        // These sizes are raw pixels: a header row 80 px tall with 25 px text, so they do not
        // scale with screen density.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
        txtExit.setLayoutParams(param);
        txtExit.setGravity(Gravity.CENTER_VERTICAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView txtImage = new TextView(this);
        txtExit.setText("Exit");
        txtExit.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        txtExit.setPadding(40, 5, 10, 5);
        txtExit.setTypeface(Typeface.DEFAULT_BOLD);
        // txtImage has no text set, so it only fills an 80 by 80 pixel slot at the right edge of
        // the header.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txtImage.setLayoutParams(params);
        layout.addView(txtExit);
        layout.addView(txtImage);
        linearLayout.addView(layout);
        TextView txtMsg = new TextView(this);
        txtMsg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtMsg.setPadding(40, 10, 40, 10);
        txtMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txtMsg.setText("Are you sure, You want to Logout");
        linearLayout.addView(txtMsg);
        alertDialog.setView(linearLayout);

        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent gotologout = new Intent(MainScreen.this, Login.class);
                startActivity(gotologout);
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
                finish();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Returns true at the first network that is CONNECTED or CONNECTING, so a network that is
     * still connecting counts as available. A null manager, a null array, or no match gives false.
     * Any exception shows a toast and also gives false.
     */
    protected Boolean isNetworkAvailable() {
        System.out.println("INTERNET");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

    /**
     * One instance is attached per load in getLogInPage. Its single progressDialog is reused for
     * every page that instance loads.
     */
    public class myWebClient extends WebViewClient {
        ProgressDialog progressDialog = new ProgressDialog(MainScreen.this);
        /**
         * Starts true and is set false on the first finished page. It is never set back to true
         * and is read only by the delayed runnable.
         */
        boolean timeout = true;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            progressDialog.setMessage("Loading..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // Shown again on every page start. onPageFinished dismisses it only if it is currently
            // showing, so repeated starts do not stack dialogs.
            progressDialog.show();

            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!timeout) {
                    } else {
                    }
                }
            };

            // Looper.myLooper is the thread that delivers WebView callbacks, normally the UI
            // thread. The runnable fires 8000 ms after each page start.
            Handler pdCanceller = new Handler(Looper.myLooper());
            pdCanceller.postDelayed(progressRunnable, 8000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links inside this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            Log.e("----load URL-----", "-----" + url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {

                super.onPageFinished(view, url);
                timeout = false;
                // isDestroyed exists only from API 17, hence the guard. On a destroyed activity
                // the method returns before starting activities or touching the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }
                strCloseUrl = url.trim();
                // The check is a case-sensitive substring test on the whole URL, query string
                // included. A URL containing "SessionExp" matches, but one containing "sessionexp"
                // does not.
                if (strCloseUrl.contains("SessionExp")) {
                    Intent rt_intent = new Intent(MainScreen.this, Login.class);
                    startActivity(rt_intent);
                    finish();
                }
                // This still runs after finish() on the session-expired path, so the spinner is
                // closed there as well.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Log.e("----------Progress-----", "-----" + url);

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.e("---- failingUrl-----", "---failingUrl--" + failingUrl);
            // Replaces the failed page with the error description, rendered as HTML in the same
            // WebView.
            webview.loadData(description, "text/html", null);
        }

    }

    /**
     * Posts a logout request off the UI thread. If the network check in onPreExecute fails,
     * cancel(true) makes AsyncTask skip onPostExecute, so the popup stays open and the user
     * remains on this screen.
     */
    public class getLogout extends AsyncTask<String, Integer, String> {
        ProgressDialog prgsDg = new ProgressDialog(MainScreen.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), "Internet connection has been disconnected.", Toast.LENGTH_SHORT).show();
                cancel(true);
                return;
            }
            prgsDg.setMessage("Please wait");
            prgsDg.setCancelable(false);
            prgsDg.setIndeterminate(false);
            prgsDg.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The request carries a single ParentDelUserId field. All failures are caught here,
            // and the method always returns null.
            try {
                if (isNetworkAvailable()) {
                    try {
                        JSONObject jsonReqObject = new JSONObject();
                        jsonReqObject.put("ParentDelUserId", "");
                        JSON_ClassFile jsonCF = new JSON_ClassFile();
                        jsonResponse = jsonCF.getLogout(jsonReqObject);
                        Log.e("-----Responce---L-OGOUT-", jsonResponse.toString());
                    } catch (HttpHostConnectException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                    }
                }
            } catch (NetworkOnMainThreadException e) {
                Log.e("----Exception--------", "----NetworkOnMainThreadException-----Internet connection has been disconnected...");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs whether or not the request succeeded, because doInBackground swallows every
            // error. Both dialogs are closed before finish(), so neither window outlives the
            // activity.
            prgsDg.cancel();
            NotiDialog.dismiss();
                Intent i = new Intent(MainScreen.this,Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
                finish();


            }

        }
}
