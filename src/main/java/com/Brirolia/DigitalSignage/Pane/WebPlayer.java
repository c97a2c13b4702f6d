package com.Brirolia.DigitalSignage.Pane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.AppStatus;
import com.Brirolia.DigitalSignage.util.DateUtilsF;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 웹 플레이어
 **/

@SuppressLint("SetJavaScriptEnabled")
public class WebPlayer extends Fragment {
    public int panel_width;
    public int panel_height;

    public List<GV.PanelDataInfo> panelDataInfoList = null;

    // 웹 페이지를 보여줄 웹뷰
    private WebView webview;

    private String mUrl;
    private Bundle webViewBundle;

    /**
     * Each inner list holds a URL or embed HTML, then the playtime, and optionally the first two
     * '^' fields of rawdata as mime type and encoding.
     */
    private List<List> htmlList = new ArrayList<List>();
    private int play_room = 0;

    Handler webHandler = new Handler();
    private Runnable webviewThread = new Runnable() {

        @Override
        public void run() {

            if (htmlList.size() != 0 && webview != null) {
                // Fewer than 3 items means a plain URL load. Otherwise item 0 is loaded as data,
                // with items 2 and 3 as mime type and encoding.
                if (htmlList.get(play_room).size() < 3) {
                    webview.loadUrl((String) htmlList.get(play_room).get(0));
                } else {
                    webview.loadDataWithBaseURL("null", (String) htmlList.get(play_room).get(0), (String) htmlList.get(play_room).get(2),
                            (String) htmlList.get(play_room).get(3), "");
                }

                // playtime is in seconds, so "30" gives 30000 ms. Zero or less falls back to 5000
                // ms.
                long Delay_Time = DateUtilsF.toLong((String) htmlList.get(play_room).get(1)) * 1000L;
                if (Delay_Time <= 0)
                    Delay_Time = 5000;

                webHandler.postDelayed(webviewThread, Delay_Time);
                play_room++;
                // Wraps to the first entry after the last one.
                if (play_room > htmlList.size() - 1)
                    play_room = 0;

            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        // web fragment 를 넣어줄 레이아웃 객체
        // A view made again (back from the back stack) builds the list anew and keeps one rotation.
        htmlList.clear();
        webHandler.removeCallbacks(webviewThread);
        for (GV.PanelDataInfo webDataItem : panelDataInfoList) {
            List<String> vt = new ArrayList<String>();

            String rawdata = webDataItem.rawdata;
            // rawdata 는 '^' 로 구분된다.
            String[] layoutpostfix = rawdata.split("\\^");
            // 웹 플레이어는 rawdata 항목이 존재한다. 이유는 check분기를  위해서이다.

            if (layoutpostfix == null || layoutpostfix.length == 0 || layoutpostfix[0].length() == 0) {
                if (webDataItem.filename.startsWith("http")) {
                    vt.add(webDataItem.filename);
                } else {
                    vt.add("file://" + webDataItem.filename);
                }
            } else {
                if (webDataItem.filename.startsWith("http")) {
                    // With a non-empty first field, the content is wrapped in an embed tag sized
                    // to the panel. Local names are resolved under contents_root_path plus
                    // "/Movies/".
                    String HtmlInsertPath = String.format("<embed src=\"%s\" width=\"%d\" height=\"%d\"> </embed>", webDataItem.filename, panel_width, panel_height);
                    vt.add(HtmlInsertPath);
                } else {
                    String HtmlInsertPath = String.format("<embed src=\"file://" + GV.contents_root_path + "/Movies/%s\" width=\"%d\" height=\"%d\"> </embed>", webDataItem.filename, panel_width, panel_height);
                    vt.add(HtmlInsertPath);
                }
            }

            vt.add(webDataItem.playtime);

            // Entries wrapped in an embed tag get the extra items that switch the loader to
            // loadDataWithBaseURL; a missing second field leaves the encoding null.
            if (layoutpostfix != null && layoutpostfix.length > 0 && layoutpostfix[0].length() != 0) {
                vt.add(layoutpostfix[0]);
                vt.add(layoutpostfix.length > 1 ? layoutpostfix[1] : null);
            }

            htmlList.add(vt);
        }


        LinearLayout mldLayout = (LinearLayout) inflater.inflate(R.layout.web_player_fragment, container, false);
        // mldLayout에서 웹뷰 객체에 대한 레퍼런스 확보한다.
        webview = (WebView) mldLayout.findViewById(R.id.webview);

        // 멀티 플레이어에서는 웹뷰를 생성하기 위해 명시적으로 기능을 선언한다.
        // 멀티 플레이어는 xml 만으로는 불가능함
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setUseWideViewPort(false);

        // Hardware layers are used from API 19 on, and software layers below that.
        if (Build.VERSION.SDK_INT >= 19) {
            // chromium, enable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The transparent color is set first, then replaced by the drawable background.
        webview.setBackgroundColor(0);
        webview.setBackgroundResource(R.drawable.background);

        // 웹뷰 viewclient를 등록한다. 여기에 웹뷰객체에서 이벤트 역할을 하는 콜백함수등을
        // 정의.
        // 크롬 웹브라우저에서 url 을 실행하려면 크롬 웹뷰를 사용해야 한다. 그리고
        // progressbar도 이렇게 해서 작동됨.
        // 현재는 크롬이 깔렸을때만 나타나게 함.
        if (AppStatus.isInstalledPackage(webview.getContext(), "com.android.chrome")) {
            webview.setWebChromeClient(new WebChromeClient() {
                public void onReceivedTitle(WebView view, String title) {
                    // 웹제목을 받아와서 비활동 제목창에 설정.
                    getActivity().getWindow().setTitle(title);
                }

                // 웹로딩 상태 저장하는 코드.
                public void onProgressChanged(WebView view, int newProgress) {
                    // 웹 로딩정보를 비활동의 progressbar에 설정.
                    // progressbar 조절은 조절값x100을 해주어야 제대로된 실행이 되는것을
                    // 확인 할수 있었음.
                    getActivity().setProgress(newProgress * 100);
                }
            });
        } else {
            final ProgressBar progressBar = (ProgressBar) mldLayout.findViewById(R.id.ProgressBar);

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 외부 브라우저 대신 이 웹뷰에서 연다.
                    view.loadUrl(url);
                    // Returning true after loadUrl keeps every navigation inside this WebView.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        // The first entry loads at once, and webviewThread then reposts itself for each following
        // entry.
        webHandler.post(webviewThread);

        return mldLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webViewBundle = new Bundle();
            webview.saveState(webViewBundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webview == null) {
            return;
        }

        // The WebView is destroyed after super.onDestroy and then released.
        webview.destroy();
        webview = null;
    }

    class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }
}
