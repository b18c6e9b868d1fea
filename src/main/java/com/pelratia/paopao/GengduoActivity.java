/*
 * Shows a list parsed from the JSON in the "data" extra; on a tap it asks for a screen
 * orientation, shows an interstitial ad, then opens the landscape or portrait screen with the
 * tapped item's link. Control runs from onCreate to the item listener, then showMessage and
 * pushNext, and after the ad's outcome to toGame. The tapped item's "gxrl_title" value is stored
 * in ShareCenter under "url" and copied into the url field, which toGame reads. The other public
 * methods take a View, the shape of a layout click handler: rating in the store, copying a share
 * text, and closing the screen.
 */
package com.pelratia.paopao;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GengduoActivity extends AppCompatActivity {
    /**
     * Made visible while an ad loads and hidden again by each ad outcome before navigation.
     */
    private ProgressBar progressBar;
    /**
     * Holds the most recently loaded ad; every pushNext call replaces it, and a failed load sets
     * it to null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Link of the last tapped item, which toGame passes on as the "data" extra; it stays null
     * until an item is tapped.
     */
    private String url;
    private RelativeLayout root;
    /**
     * Items of the "data" array, shared with the adapter that renders them.
     */
    private JSONArray array;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gengduo);
        //广告：谷歌广告
        MobileAds.initialize(this);
        progressBar = findViewById(R.id.progressBar1);
        root = findViewById(R.id.root);
        // When the extra is missing or empty, nothing is parsed and the layout stays as inflated,
        // with no list.
        String data =getIntent().getStringExtra("data");
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                array = object.getJSONArray("data");
                // Runs only after parsing succeeds, so malformed input or a missing "data" array
                // leaves the original layout in place, and the JSONException is only printed.
                root.removeAllViews();
                RecyclerView recyclerView = new RecyclerView(this);
                recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                root.addView(recyclerView);
                ContentAdapter adapter = new ContentAdapter(GengduoActivity.this, array);
                // 设置布局管理器
                LinearLayoutManager layoutManager = new LinearLayoutManager(GengduoActivity.this);
                // 设置RecyclerView 布局
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setOnMyItemClickListener(new ContentAdapter.OnMyItemClickListener() {
                    @Override
                    public void onItemClick(JSONObject json) {
                        // optString gives an empty string when the key is absent, so toGame then
                        // sends no extra. apply updates the in-memory preferences at once, so the
                        // read on the next line already sees the new value.
                        ShareCenter.getInstance(GengduoActivity.this).putString("url",json.optString("gxrl_title"));
                        url = ShareCenter.getInstance(GengduoActivity.this).getString("url");
                        showMessage();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Both buttons lead to pushNext; cancelling the dialog any other way ends the flow with no ad
     * and no navigation.
     */
    private void showMessage() {
        //创建一个AlertDialog构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置相应的标题等基本属性
        builder.setTitle("方向选择");
        builder.setMessage("请选择屏幕方向");
        builder.setIcon(R.mipmap.ic_launcher);
        //设置相应的按钮属性
        builder.setPositiveButton("横屏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // toGame maps this to HengpingActivity. Any value other than portrait goes there too.
                pushNext(Configuration.ORIENTATION_LANDSCAPE);
            }
        });
        builder.setNegativeButton("竖屏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Portrait is the only value that toGame sends to ShupingActivity.
                pushNext(Configuration.ORIENTATION_PORTRAIT);
            }
        });
        //利用AlertDialog构造器创建对话框
        builder.show();
    }
    /**
     * Every call starts a fresh ad request. The three outcomes (dismissed, failed to show, failed
     * to load) each hide the progress bar and call toGame with the captured ori, so navigation
     * waits for the ad but does not depend on it succeeding.
     */
    public void pushNext(int ori) {
        //广告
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
                                        toGame(ori);
                                    }
//                                    失败显示监听
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError p0) {
                                        super.onAdFailedToShowFullScreenContent(p0);
                                        progressBar.setVisibility(View.GONE);
                                        toGame(ori);
                                    }
                                });
                        if (mInterstitialAd != null) {
                            // Navigation is left to the full-screen callback registered above,
                            // which has to be in place before show so that the dismissal is seen.
                            mInterstitialAd.show(GengduoActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        progressBar.setVisibility(View.GONE);
                        mInterstitialAd = null;
                        toGame(ori);
                    }
                });
    }
    /**
     * This activity stays on the back stack, so going back from the game screen returns to the
     * list.
     */
    private void toGame (int i){
        Intent intent;
        if(i==Configuration.ORIENTATION_PORTRAIT){
            intent = new Intent(GengduoActivity.this, ShupingActivity.class);
        }else{
            intent = new Intent(GengduoActivity.this, HengpingActivity.class);
        }
        // An empty url, as from an item without "gxrl_title", leaves the extra off entirely
        // instead of sending an empty string.
        if(!TextUtils.isEmpty(url)){
            intent.putExtra("data",url);
        }
        startActivity(intent);
    }
    /**
     * Tries the market: scheme first and falls back to the web store page; if neither resolves to
     * an activity, the tap does nothing. The catch only logs the case where starting the activity
     * still fails.
     */
    public void fkui(View view) {

        try {
            //尝试打开Google Play app ,调用market 协议的url给GooglePlay app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                //startActivity(intent) ,这里可以打开GooglePlay.
                startActivity(intent);
            } else {
                //Google Play app 没有安装，或者当前设备的Google Play 的版本不支持market 协议,所以需要打开浏览器。
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    //startActivity(intent) ,这里可以打开浏览器。
                    startActivity(intent);
                }
            }

        } catch (ActivityNotFoundException anfe) {
            Log.e("app", "GoogleMarket Intent not found");
        }

    }

    public void fxiang(View view) {
        AlertDialog.Builder normalDia=new AlertDialog.Builder(this);
        // The same share text is built again for the clipboard below, so changing one without the
        // other makes the dialog and the copied text differ.
        normalDia.setMessage("这是一个非常有趣的app，分享您跟我一起使用。下载地址：https://play.google.com/store/apps/details?id="+getPackageName());
        normalDia.setPositiveButton("复制以上文字", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", "这是一个非常有趣的app，分享您跟我一起使用。下载地址：https://play.google.com/store/apps/details?id="+ getPackageName());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(GengduoActivity.this,"复制到剪贴板成功",Toast.LENGTH_SHORT).show();
            }
        });
        // A null listener just dismisses the dialog.
        normalDia.setNegativeButton("取消",null);
        normalDia.create().show();


    }

    public void backup(View view) {
        // Closing returns to whichever activity started this one.
        finish();

    }
}
