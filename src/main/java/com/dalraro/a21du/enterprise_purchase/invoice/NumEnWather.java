/*
 * A TextWatcher that keeps an EditText to ASCII letters and digits. After each change it filters
 * the whole text, and if anything was removed it writes the result back and moves the cursor to
 * the end.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class NumEnWather implements TextWatcher {

    private EditText pedt;

    public NumEnWather(EditText pedt) {
        this.pedt = pedt;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String ensureNumber = pedt.getText().toString();

//对输入框中的所有内容进行校验，只保留字母和数字
        String editable = ensureNumber.toString();
        String newStr = stringFilter(editable.toString());
        if (!ensureNumber.equals(newStr)) {
            // setText fires this watcher again, but the filtered text then matches, so the rewrite
            // stops after one round.
            pedt.setText(newStr);
            pedt.setSelection(newStr.length());
        }
    }

    // 去除字母和数字以外的字符
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Matches every character that is not an ASCII letter or digit; for example, "ab-12 c"
        // becomes "ab12c".
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
