/*
 * Launch screen offering two paths, each gated by an interstitial ad: kaishi goes straight to
 * HengpingActivity and closes this screen, while gengduo fetches a list over HTTP and opens
 * GengduoActivity with it. On both paths the progress bar is shown while the ad loads, and each ad
 * outcome (dismissed, failed to show, failed to load) hides it and continues, so a missing ad
 * never blocks navigation. tiaozhuan reads the base address saved under "jidi" in ShareCenter, or
 * a fixed default, fetches it on a worker thread through getHtml and read, and goes back to the UI
 * thread to start the next screen.
 */
package com.pelratia.paopao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KuaidaActivity extends AppCompatActivity {
    private ImageView imageView;
    private TextView title;
    private TextView description;
    private ProgressBar progressBar;
    /**
     * Latest loaded ad; each button press loads a new one and overwrites this.
     */
    private InterstitialAd mInterstitialAd;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitydier);
        //广告：谷歌广告
        MobileAds.initialize(this);
        // Only the progress bar is looked up here, and both ad flows below rely on it being set.
        progressBar = findViewById(R.id.progressBar);
    }


    /**
     * Unlike gengduo, each outcome here also calls finish, so this screen leaves the back stack
     * and Back from HengpingActivity does not return to it.
     */
    public void kaishi(View view) {
        //广告：谷歌广告
        progressBar.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        //利用广告接口提供的load 方法加载广告到app 上面来
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
//                                    关闭广告监听
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        progressBar.setVisibility(View.GONE);
                                        //广告关闭后跳现实目标页面
                                        Intent intent = new Intent(KuaidaActivity.this,HengpingActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
//                                    失败显示监听
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError p0) {
                                        super.onAdFailedToShowFullScreenContent(p0);
                                        progressBar.setVisibility(View.GONE);
                                        Intent intent = new Intent(KuaidaActivity.this,HengpingActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        // Nothing navigates here; the callbacks above continue once the ad closes
                        // or fails to show.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(KuaidaActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        progressBar.setVisibility(View.GONE);
                        mInterstitialAd = null;
                        Intent intent = new Intent(KuaidaActivity.this,HengpingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

    }

    /**
     * Runs the same ad sequence as kaishi but keeps this screen open and hands off to tiaozhuan
     * instead of starting an activity directly.
     */
    public void gengduo(View view) {
        //广告：谷歌广告
        progressBar.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        //利用广告接口提供的load 方法加载广告到app 上面来
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
//                                    关闭广告监听
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        progressBar.setVisibility(View.GONE);
                                        //广告关闭后跳现实目标页面
                                        tiaozhuan();
                                    }
//                                    失败显示监听
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError p0) {
                                        super.onAdFailedToShowFullScreenContent(p0);
                                        progressBar.setVisibility(View.GONE);
                                        tiaozhuan();
                                    }
                                });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(KuaidaActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        progressBar.setVisibility(View.GONE);
                        mInterstitialAd = null;
                        tiaozhuan();
                    }
                });

    }

    /**
     * Every outcome opens GengduoActivity. It passes the fetched body as the "data" extra when the
     * body is non-empty, and sends no extras when the body is null or empty or the fetch throws,
     * for example on a connect timeout. In those cases GengduoActivity shows no list.
     */
    public void tiaozhuan(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //分类 基地址
                    String jidi = ShareCenter.getInstance(KuaidaActivity.this).getString("jidi");
                    // An empty or unset "jidi" value selects the built-in default address.
                    String html = getHtml(TextUtils.isEmpty(jidi) ? "https://files.example/data/pelratia" : jidi);//基地址
                    if(!TextUtils.isEmpty(html)){
                        //基地址下解析分类网址链接
                        KuaidaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(KuaidaActivity.this,GengduoActivity.class);
                                intent.putExtra("data",html);
                                startActivity(intent);
                            }
                        });
                    }else{
                        KuaidaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(KuaidaActivity.this,GengduoActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including those from getHtml's network calls, still leads to
                    // GengduoActivity, so the tap always ends on that screen.
                    e.printStackTrace();
                    KuaidaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(KuaidaActivity.this,GengduoActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Returns the body decoded as UTF-8 only for HTTP 200. Any other status gives null, which
     * tiaozhuan treats like an empty body.
     */
    private String getHtml(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The 5000 ms limit applies only to establishing the connection.
            conn.setConnectTimeout(5 * 1000);// 设置超时时间
            conn.setRequestMethod("GET");
            // getResponseCode sends the request; the body is read completely before the finally
            // block disconnects.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new String(read(conn.getInputStream()), "UTF-8");
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 将InputStream流转换为数组
     */
    private byte[] read(InputStream inputStream) throws Exception {
        // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte body takes at
        // least three reads (at most 1024, 1024 and 452 bytes). The stream is closed here only
        // when reading ends normally, but on an exception getHtml's finally block still
        // disconnects.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        inputStream.close();
        return bos.toByteArray();
    }
}
