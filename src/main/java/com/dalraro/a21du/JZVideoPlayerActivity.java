/*
 * Plays one video described by a serializable "map" extra, shows its vote count and lets the user
 * vote. onCreate reads and URL-decodes the fields, sets up the player and logs a view with type 1.
 * It also wires the vote button to log type 2, and only a reply with code "0" raises the shown
 * count. onDestroy releases every player held by GSYVideoManager.
 */
package com.dalraro.a21du;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.dalraro.a21du.main.view.GoodsDetailVideo;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.HomeManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class JZVideoPlayerActivity extends BaseActivity {

    private String title;
    private String url, img_url;
    private TextView tv_rate;
    private String shu_liang;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jz_video_player);
        // The "looks" value is the count shown in tv_rate, and it defaults to "0" when null or
        // empty.
        HashMap map = (HashMap) getIntent().getSerializableExtra("map");
        shu_liang = (String) map.get("looks");
        if (TextUtils.isEmpty(shu_liang))
            shu_liang = "0";
        id = (String) map.get("id");
        url = (String) map.get("video_url");
        title = (String) map.get("title");
        img_url = (String) map.get("img_url");
        // With no video URL nothing can play, so the activity closes before any view is set up.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        try {
            // URLDecoder turns %XX escapes and '+' into characters, so "a%2Fb+c" becomes "a/b c".
            // Title and img_url are decoded only when non-empty.
            url = URLDecoder.decode(url, "UTF-8");
            if(!TextUtils.isEmpty(title))
                title = URLDecoder.decode(title, "UTF-8");
            if(!TextUtils.isEmpty(img_url))
                img_url = URLDecoder.decode(img_url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setStatusBarColor(R.color.color_trans);
        GoodsDetailVideo jz = findViewById(R.id.jz);
        tv_rate = findViewById(R.id.tv_rate);
        jz.setUp(url,true,"");
        jz.mute = false;
        tv_rate.setText(shu_liang);
        // The type 1 log is sent once per onCreate. Both of its callbacks are empty, so its
        // outcome is ignored.
        HomeManager.getInstance().kitchenActivityAddLog(id, 1, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
        tv_rate = findViewById(R.id.tv_rate);
        findViewById(R.id.ll_tou_piao).setOnClickListener(view ->HomeManager.getInstance().kitchenActivityAddLog(id, 2, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Only code "0" counts as success, and it raises a count of "12" to "13". Any
                    // other code shows the server's message instead.
                    if (TextUtils.equals("0", code)){
                        int i = Integer.parseInt(shu_liang);
                        shu_liang = i + 1 + "";
                        tv_rate.setText(shu_liang);
                        ToastUtil.showLong("投票成功");
                    } else {
                        ToastUtil.showLong(jsonObject.optString("message"));
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by GSYVideoManager when this screen is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}
