/*
 * Shows recommended keywords and search history as tappable chips in two flow layouts, and starts
 * a result screen for whichever term is picked or typed. Each onResume calls requestData, which
 * asks SearchManager for both lists, parses the JSON with Gson into the keyWord and historyWord
 * arrays, then calls initView to rebuild the chips. onCreate must bind every view before that
 * first fetch fills them. Chip taps and the search button all launch SearchResultActivity with the
 * term in the "key" extra and request code 0. The clear icon deletes history on the server and
 * then fetches both lists again.
 */
package com.dalraro.a21du.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.SearchData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.SearchManager;

public class SearchActivity extends BaseActivity  implements View.OnClickListener {

    ZFlowLayout keywordFl, historyFl;
    EditText autoSearch;
    ImageView iv_back;
    TextView tv_search;
    ImageView clear_iv;
    RelativeLayout rl_history;
    /**
     * Filled only by requestData; initView reads both arrays, so it must not run before a fetch
     * has succeeded.
     */
    String[] keyWord;
    String[] historyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        keywordFl = findViewById(R.id.keyword_fl);
        historyFl = findViewById(R.id.history_fl);
        autoSearch = findViewById(R.id.auto_search);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        clear_iv = findViewById(R.id.clear_iv);
        clear_iv.setOnClickListener(this);
        rl_history = findViewById(R.id.rl_history);

    }

    private void requestData(){
        SearchManager.getInstance().getHistoryQuery(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("SearchActivity", "onSuccess: " + s);
                SearchData searchData = new Gson().fromJson(s, SearchData.class);
                // The array is sized from the recommend list, so three recommended entries give a
                // length of 3 with slots 0 to 2 filled below.
                keyWord = new String[searchData.getData().getList().getRecommend().size()];
                for (int i = 0; i < searchData.getData().getList().getRecommend().size(); i++) {
                    keyWord[i] = searchData.getData().getList().getRecommend().get(i).getKeywords();
                }

                historyWord = new String[searchData.getData().getList().getHistory().size()];
                for (int i = 0; i < searchData.getData().getList().getHistory().size(); i++) {
                    historyWord[i] = searchData.getData().getList().getHistory().get(i).getKeywords();
                }
                // Runs only after both arrays are replaced, so the two chip groups are always
                // built from the same response.
                initView();
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    @Override
    public void initView() {
        Log.i("SearchActivity", "initView: ");
        initKeyword(keyWord);
        initHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void initHistory() {
        String[] data = historyWord;
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each chip gets 10px on every side, or 20px between
        // neighbours.
        lp.setMargins(10, 10, 10, 10);
        // Old chips are dropped first because every resume and every delete triggers a rebuild,
        // and chips would otherwise pile up.
        historyFl.removeAllViews();
        if (data.length > 0) {
            rl_history.setVisibility(View.VISIBLE);
        } else {
            rl_history.setVisibility(View.GONE);
        }

        for (int i = 0; i < data.length; i++) {
            // Null or empty entries are skipped; later entries still get a chip.
            // Visibility is corrected after the loop from the number of chips added.
            if (isNullorEmpty(data[i])) {
                continue;
            }
            View view = getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
            TextView textView = view.findViewById(R.id.keyword);
            textView.setText(data[i]);
            textView.setBackgroundResource(R.drawable.rectangle_gradient_gray_3_10_to_gray_3_14_corner_12dp);
            historyFl.addView(view, lp);
            // The loop index is copied to a final local so the anonymous listener can capture it.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from the array captured when this chip was built, not from whatever
                    // historyWord holds later.
                    String key = data[index];
                    autoSearch.setText(key);
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("key", key);
                    startActivityForResult(intent, 0);
                }
            });
        }
        // For example, [null] is first made visible above because its length is 1, then hidden
        // here because no chip was added; ["", "a"] adds one chip and stays visible.
        rl_history.setVisibility(historyFl.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initKeyword(String[] keyword) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        keywordFl.removeAllViews();
        // Unlike history, no entry is skipped here, so a null or empty keyword still gets a chip.
        for (int i = 0; i < keyword.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
            TextView textView = view.findViewById(R.id.keyword);
            textView.setText(keyword[i]);
            textView.setBackgroundResource(R.drawable.rectangle_gradient_gray_3_10_to_gray_3_14_corner_12dp);
            keywordFl.addView(view, lp);
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoSearch.setText(keyword[index]);
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("key", keyword[index]);
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                String key = autoSearch.getText().toString();
                // Only null and "" count as empty, so whitespace-only text still starts a search.
                if (!isNullorEmpty(key)) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("key", key);
                    startActivityForResult(intent, 0);
                }else{
                    showToastShort(SearchActivity.this,"搜索内容为空！");
                }
                break;
            case R.id.clear_iv:
                // History is fetched again only after the server confirms the delete; on failure
                // the current chips stay and a toast is shown.
                SearchManager.getInstance().deleteHistoryQuery(new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        requestData();
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        showToastShort(SearchActivity.this, "删除失败！");
                    }
                });
                break;
        }
    }

    private boolean isNullorEmpty(String string) {
        // Returns true only for null or exactly "", with no trimming.
        if (string == null || "".equals(string)) {
            return true;
        } else {
            return false;
        }
    }

    private void showToastShort(Context context, String msg) {
        Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centers the toast on screen instead of using the default position.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch here uses request code 0, so any search that returns RESULT_OK redraws
        // history from the last fetched array; the null check skips the redraw if no fetch has
        // succeeded yet.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && historyWord != null) {
            initHistory();
        }
    }
}
