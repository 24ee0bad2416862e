/*
 * Hosts a WebView that browses one of several sites, chosen in onCreate by a string extra, and
 * turns taps on video links into a download dialog. The site-specific load methods set up the
 * shared webView field, register a JavaScript bridge and inject script after each resource load
 * and after the page finishes, so that matching links or video containers call back into a
 * processVideo method. The dialog then offers watching (in this WebView or in StreamVideo),
 * downloading (through DownloadManager or TubeDownloader) or cancelling. ConnectivityChecker
 * probes a socket off the UI thread and hands the result to a callback that reloads the page or
 * shows a bundled error page.
 */
package allvideo.downloader.sociall.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.widget.InstaDownloadTask;
import app.widget.RatingDialog;
import app.widget.TubeDownloader;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.EmptyStackException;

public class Sec2 extends AppCompatActivity {
    /**
     * Assigned from the layout by each load method, so it stays null until one of them runs;
     * WatchButtonListener reads it through the activity.
     */
    public WebView webView;

    @SuppressLint("JavascriptInterface")
    public void loadYoutubePage(String url)
    {

        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);

        // Exposes this activity to page script as dl, so the injected handlers can reach its
        // @JavascriptInterface processVideo.
        webView.addJavascriptInterface(this, "dl");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            public void onLoadResource (WebView next_view, String url)
            {
                // Runs on every resource load so that anchors added later by script are handled
                // too. An anchor whose href's first 21 characters equal the checked prefix gets an
                // onclick that stops navigation and passes the href to dl.processVideo. A shorter
                // href makes substring return the whole string, which cannot match. Assigning
                // onclick again on a later pass replaces the earlier handler instead of adding a
                // second one.
                next_view.loadUrl("javascript:var links = document.getElementsByTagName('A');for(var i=0;i<links.length;i++){var href = links[i].href;if( href.substring(0,21)=='https://m.youtube.com'){links[i]['onclick']=function(event){event.stopPropagation();event.preventDefault();dl.processVideo(this.href);}}}");
            }
            public void onPageFinished(WebView next_view, String url)
            {
                // Same pass once the page finishes, wrapped in a function so links and i stay out
                // of global scope.
                next_view.loadUrl("javascript:(function() { var links = document.getElementsByTagName('A');for(var i=0;i<links.length;i++){var href = links[i].href;if( href.substring(0,21)=='https://m.youtube.com'){links[i]['onclick']=function(event){event.stopPropagation();event.preventDefault();dl.processVideo(this.href);}}}})()");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView next_view, String url)
            {
                if(url.startsWith("https://m.youtube.com/watch?"))
                {
                    Handler handler = new Handler( getMainLooper() );

                    handler.post( new Runnable(){
                        public void run(){
                        }
                    });
                }

                // This runs on a background thread; whatever the prefix test gives, the request
                // always goes on to the default handling, so the page loads normally.
                return super.shouldInterceptRequest(next_view, url);
            }
        });


        // Loading comes last so that the very first page already has the client and bridge in
        // place.
        webView.loadUrl(url);
    }

    @SuppressLint("NewApi")
    public void loadPage(String url)
    {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
        webView.setVisibility(View.VISIBLE);
        final ProgressBar pb = (ProgressBar) findViewById(R.id.load);

        webView.getSettings().setJavaScriptEnabled(true);
        // This bridge takes two arguments, the video source and its id, unlike the one-argument dl
        // bridge of the other load methods.
        webView.addJavascriptInterface(new VideoJsBridge(this),"FBDownloader");
        webView.setWebViewClient(new WebViewClient(){
            public void onLoadResource (WebView next_view, String url)
            {

                // Defines window.prepareVideo and calls it at once through the outer parentheses.
                // For each div whose data-sigil contains inlineVideo, it deletes the sigil so
                // later passes skip that element, parses the div's data-store JSON and sets an
                // onClick that passes the JSON's src and videoID to FBDownloader.processVideo.
                webView.loadUrl("javascript:(" + "window.prepareVideo = function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');" +
                        "for(var i=0;i<el.length; i++){" +
                        "var sigil = el[i].dataset.sigil;" +
                        "if(sigil.indexOf('inlineVideo') > -1)" +
                        "{delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                        "}}})()");
                // Also makes prepareVideo the window load handler, replacing any earlier onload.
                webView.loadUrl("javascript:(function() { "+ "window.onload=prepareVideo; })()");



            }
            public void onPageFinished(WebView next_view, String url)
            {

                // Same pass once the page finishes, as an anonymous function without the console
                // logging.
                webView.loadUrl("javascript:(" +
                        "function() { var el = document.querySelectorAll('div[data-sigil]');" +
                        "for(var i=0;i<el.length; i++){" +
                        "var sigil = el[i].dataset.sigil;" +
                        "if(sigil.indexOf('inlineVideo') > -1)" +
                        "{delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                        "}}})()");

            }

            @Override
            public void onPageStarted(WebView next_view, String url, Bitmap favicon)
            {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                // Handle the error of the page itself, not of each image or script on it
                if (request.isForMainFrame()) {
                    // This client stays installed, so the error asset also gets the injection
                    // passes, which find no matching divs there.
                    webView.loadUrl("file:///android_asset/error.html");
                }
            }
        });


        // Only key-down is handled. Back walks the WebView history while there is any. On the
        // first page, or for key-up and other keys, it returns false so the activity handles the
        // key as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    WebView webView = (WebView) v;

                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            if(webView.canGoBack()){
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

                                       public void onProgressChanged(WebView view, int progress)
                                       {
                                           super.onProgressChanged(view, progress);
                                       }

                                   });

        // Accepts cookies and starts the cookie sync, so cookies the site sets are kept between
        // pages of this WebView.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();




        webView.loadUrl(url);

         // The page has already started loading; when the probe answers, showPageOrError either
         // loads the same URL again or swaps in the error page.
         final MainActivity.ConnectivityCheckTask.ResultCallback callback =
                        new MainActivity.ConnectivityCheckTask.ResultCallback()
        {
            public final void onResult(Boolean connected) {
                showPageOrError(url, connected);
            }
        };
        // The constructor starts the probe itself; onPostExecute delivers the result to callback
        // on the UI thread.
        new ConnectivityChecker(callback);




    }

    /**
     * Uses JavaScript but no bridge or custom client, so no links are rewritten; the page loads at
     * once and is loaded again, or replaced by the error page, when the check reports.
     */
    public void loadPolicyPage(String url)
    {

        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

              webView.loadUrl(url);

        MainActivity.ConnectivityCheckTask.ResultCallback callback  =
                new MainActivity.ConnectivityCheckTask.ResultCallback() {
                    public final void onResult(Boolean connected) {
                        showPolicyOrError(url, connected);
                    }
                };
        // The check goes to MainActivity.ConnectivityCheckTask with the same callback type that
        // ConnectivityChecker takes.
        new MainActivity.ConnectivityCheckTask(callback);
    }

    /**
     * Unlike showPageOrError, this leaves the current WebViewClient in place when falling back to
     * the error asset.
     */
    public void showPolicyOrError(String  url , Boolean connected) {
        if (connected) {
            webView.loadUrl(url);
        }
        else {
            webView.loadUrl("file:///android_asset/error.html");
        }
    }


    /**
     * Same scheme as loadYoutubePage but with a 26-character prefix test, and no connectivity
     * check follows, so the page loads once.
     */
    @SuppressLint("JavascriptInterface")
    public void loadTwitterPage(String url)
    {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

          webView.addJavascriptInterface(this, "dl");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            public void onLoadResource (WebView next_view, String url)
            {
                next_view.loadUrl("javascript:var links = document.getElementsByTagName('A');for(var i=0;i<links.length;i++){var href = links[i].href;if( href.substring(0,26)=='https://mobile.twitter.com'){links[i]['onclick']=function(event){event.stopPropagation();event.preventDefault();dl.processVideo(this.href);}}}");


            }
            public void onPageFinished(WebView next_view, String url)
            {
                next_view.loadUrl("javascript:(function() { var links = document.getElementsByTagName('A');for(var i=0;i<links.length;i++){var href = links[i].href;if( href.substring(0,26)=='https://mobile.twitter.com'){links[i]['onclick']=function(event){event.stopPropagation();event.preventDefault();dl.processVideo(this.href);}}}})()");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView next_view, String url)
            {
                if(url.startsWith("https://mobile.twitter.com/"))
                {
                    Handler handler = new Handler( getMainLooper() );

                    handler.post( new Runnable(){
                        public void run(){
                        }
                    });
                }

                return super.shouldInterceptRequest(next_view, url);
            }
        });

        webView.loadUrl(url);


    }

    /**
     * Takes a View, so it fits a layout onClick attribute. It starts an InstaDownloadTask only
     * when the clipboard holds text containing instagram.com. The copied link is percent-encoded
     * so that its own ? and & stay inside the outer url query parameter.
     */
    public void downloadInstaVid(View view)
    {
        ClipboardManager  clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if( clipboardManager.getText()!=null && clipboardManager.getText().toString().contains("instagram.com") )
        {
            String url = clipboardManager.getText().toString();
            InstaDownloadTask instaDownloadTask = new InstaDownloadTask(Sec2.this, "http://video-api.example/instagram/video?url="+Uri.encode(url));
            instaDownloadTask.execute();
        }
        else
        {
            Toast.makeText(this, "video url unrecognised or was not copied", Toast.LENGTH_SHORT).show();
        }
    }


    @SuppressLint("WrongConstant")
    public void streamVideo(String videoUrl) {
        try {


            // StreamVideo reads the URL back from the video_url extra in its onCreate.
            Intent intent = new Intent(getApplicationContext(),StreamVideo.class);
            intent.putExtra("video_url",videoUrl);
            startActivity(intent);






            Toast.makeText(this, "Streaming Started", Toast.LENGTH_SHORT).show();
        } catch (EmptyStackException ex) {
            ex.getMessage();
            Toast.makeText(this, "Streaming Failed", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Queues the file with the system DownloadManager under an fbdl folder at the external storage
     * root. Any RuntimeException while building or queueing the request ends in a failure toast
     * instead of a crash.
     */
    @SuppressLint("WrongConstant")
    public void downloadVideo(String videoUrl,String videoId) {
        try {

               String dir = Environment.getExternalStorageDirectory() + File.separator + "fbdl" + File.separator;//Save at Folder fbdl in device root
                if(!new File(dir).exists())
                {
                    new File(dir).mkdir();
                }

                // Only the last path segment of the id is kept: "a/123" gives 123.mp4, and a null
                // id gives null.mp4 because String.valueOf turns null into "null".
                String filename = new File(String.valueOf(videoId)).getName();
                String filepath = "file://" + dir + "/" + filename+".mp4";

                DownloadManager.Request downReq = new DownloadManager.Request(Uri.parse(videoUrl));
                downReq.setDestinationUri(Uri.parse(filepath));
                // The notification stays visible while the file downloads and after it completes.
                downReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                downloadManager.enqueue(downReq);


            Toast.makeText(this, "Added to Download Queue", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException ex) {
            ex.getMessage();
            Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * When the app isn't installed, getLaunchIntentForPackage returns null, addCategory throws,
     * and the catch opens the website through ACTION_VIEW instead.
     */
    @SuppressLint("WrongConstant")
    public  void openInstagram()
    {
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
        catch (Exception e)
        {
            Uri uri = Uri.parse("https://instagram.com");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    /**
     * The extra keyed by ...extra.MTGOBJECT chooses the layout and the site. Without it,
     * RatingDialog.getFeedbackStatus picks a dialog (0 feedback, 1 rate, anything else none) and
     * no page is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sec2);
        if(!getIntent().hasExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT"))
        {

            final int feedbackStatus = RatingDialog.getFeedbackStatus(this);

            Log.i("papa", "papa " + feedbackStatus);

            if (feedbackStatus == 0) {
                RatingDialog.showFeedbackDialog(this);
            } else if (feedbackStatus == 1) {
                RatingDialog.showRateAppDialog(this);
            }
            setContentView(R.layout.activity_sec2);
        }else if(getIntent().getStringExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT").equals("Instagram"))
        {
            setContentView(R.layout.activity_main_insta);

            Button button_open_instagram = (Button) findViewById(R.id.fab);
            button_open_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInstagram();
                }
            });
        }else
        {
            setContentView(R.layout.activity_sec2);
        }


        // A second test of the same extra picks the loader; the site string also becomes the
        // title.
        if(getIntent().hasExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT"))
        {
            String site = getIntent().getStringExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT");

            setTitle(site);

            String url  = getIntent().getStringExtra("");

            // The comparisons are exact and case-sensitive: "Facebook", "YouTube", "Privacy
            // Policy", "twitter". Any other value, "veoh" included, leaves webView unset.
            if(site.equals("Facebook"))
            {
                loadPage(url);
            }
            else if(site.equals("YouTube"))
            {
                loadYoutubePage(url);
            }
            else if(site.equals("Privacy Policy"))
            {
                loadPolicyPage(url);
            }
            else if(site.equals("twitter"))
            {
                loadTwitterPage(url);
            }
            else if(site.equals("veoh"))
            {
                // veoh has no page of its own
            }

        }

    }


    /**
     * Called from page script through the dl bridge with a link's href. The URL sits in a
     * one-element array shared by the watch and download handlers, so the slot the download button
     * rewrites is the same one WatchButtonListener reads.
     */
    @JavascriptInterface
    public void processVideo( String  videoUrl)
    {
        // the WebView calls its bridge on a thread of its own; dialogs belong to the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final  String[]  url =  new String[1];
                url[0] = videoUrl;
                final Dialog dialog = new Dialog(Sec2.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.download_alert);
                dialog.show();
                final Button button_download = (Button) dialog.findViewById(R.id.button_download);
                Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
                Button button_watch = (Button) dialog.findViewById(R.id.button_watch);

                // Watching reloads the link in this activity's WebView instead of starting
                // StreamVideo.
                button_watch.setOnClickListener(new WatchButtonListener(Sec2.this, url, dialog));


                button_download.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Keeps the text after the first "v=" up to any next "v="; for an href
                        // ending "watch?v=abc123" that is "abc123". A link without "v=" splits
                        // into one piece, index 1 throws, and the full link is kept as it was.
                        try{ url[0] = url[0].split("v=")[1];} catch (ArrayIndexOutOfBoundsException e)
                        {
                        }
                        // The id, or the whole link, is appended as is to the service path handed
                        // to TubeDownloader.
                        new TubeDownloader(Sec2.this,"https://video-api.example/allvidsurl/"+url[0]);

                        dialog.dismiss();

                    }
                });

                button_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }


    /**
     * Before loading the error asset, it installs a bare WebViewClient so the injection passes and
     * the main-frame error handler no longer run on it. When connected, the same URL is loaded
     * again.
     */
    public  void showPageOrError(String url, Boolean connected)
    {
        if(connected)
        {
            webView.loadUrl(url);
        }else
        {
            webView.setWebViewClient(new WebViewClient(){});
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Reachability probe: a TCP connect that must finish within 1500 ms. Any IOException, a
     * timeout included, counts as offline. The constructor calls execute, and an AsyncTask runs
     * only once, so each probe needs a new instance.
     */
    public static class ConnectivityChecker extends AsyncTask<Void, Void, Boolean>
    {
        public MainActivity.ConnectivityCheckTask.ResultCallback callback;

        public ConnectivityChecker(MainActivity.ConnectivityCheckTask.ResultCallback resultCallback)
        {
            callback = resultCallback;
            execute();
        }

        @Override
        public Boolean doInBackground(Void [] voids)
        {
            try
            {
                Socket socket = new Socket();
                // Host and port come from the connectivity.host and connectivity.port system
                // properties. Integer.getInteger falls back to 53 when the port is unset or not a
                // number.
                InetSocketAddress address = new InetSocketAddress(System.getProperty("connectivity.host", "8.8.8.8"), Integer.getInteger("connectivity.port", 53));
                // A timeout throws SocketTimeoutException, an IOException, so the probe returns
                // false.
                socket.connect(address, 1500);
                socket.close();
                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }

        /**
         * Runs on the UI thread, so the callback may touch the WebView directly.
         */
        @Override
        public void onPostExecute(Boolean connected)
        {
            this.callback.onResult(connected);
        }
    }

    /**
     * An inner class, so its bridge method can reach the activity's runOnUiThread, streamVideo and
     * dialogs; the Context passed in is not stored.
     */
    public class VideoJsBridge
    {
        public VideoJsBridge(Context context)
        {
        }

        /**
         * Called from the onClick the injected script set, with the JSON's src and videoID. Watch
         * opens StreamVideo with src; download hands src, id and dialog to DownloadButtonListener.
         */
        @android.webkit.JavascriptInterface
        public void processVideo(final String videoUrl, final String videoId)
        {
            // the WebView calls its bridge on a thread of its own; dialogs belong to the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(Sec2.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.download_alert);
                    dialog.show();
                    Button button_download = (Button) dialog.findViewById(R.id.button_download);
                    Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
                    Button button_watch = (Button) dialog.findViewById(R.id.button_watch);

                    button_watch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            streamVideo( videoUrl);
                            Toast.makeText(Sec2.this, "Streaming Started", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();

                        }
                    });

                    button_download.setOnClickListener(new DownloadButtonListener(  Sec2.this, videoUrl, videoId, dialog));

                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }




    }


}
