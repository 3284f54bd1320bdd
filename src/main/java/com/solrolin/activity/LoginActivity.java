/*
 * Lets a user log in with phone and password, or move to the register and password-recovery
 * screens. loginEvent checks both fields and posts them, with the password passed through
 * HttpUtil.MD5_16, while a LoadingWindow anchored to the login button is shown. On a good result
 * it sets the push alias and stores credentials and user info through DataUtil. It then either
 * finishes back to the caller or starts MainActivity. MainActivity writes the static isfinish and
 * mainClickItemNum before opening this screen, and they decide that choice and which tab is shown
 * afterwards.
 */
package com.solrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solrolin.emeiju.R;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import im.fir.sdk.FIR;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText phone;
    private EditText pw;
    private TextView forgetpw;
    private Button login;
    private Button regiter;
    private AsyncHttpClient ac;
    private View textline;

    /**
     * 上一页用户操作
     */
    public static boolean isfinish = false;

    /**
     * Tab index MainActivity wants selected after a login it triggered; -1 means none. reloadData
     * hands it on and onStop resets it.
     */
    public static int mainClickItemNum = -1;

    private LoadingWindow loadingWindow;
    /**
     * Preference keys; MainActivity.userlogin reads both from the same preferences file to log in
     * again on start.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        init();
        initEvent();

        // Prefills the phone field with the last saved username from the preferences file named
        // after the package, or an empty string when none is stored.
        SharedPreferences sp = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        phone.setText(sp.getString(USERNAME, ""));
    }

    private void init() {
        phone = (EditText) super.findViewById(R.id.phone);
        pw = (EditText) super.findViewById(R.id.pw);
        forgetpw = (TextView) super.findViewById(R.id.forgetpw);
        login = (Button) super.findViewById(R.id.login);
        regiter = (Button) super.findViewById(R.id.regriter);
        textline = super.findViewById(R.id.text_line);

        //设置输入框左边距和间隔
        Drawable phoneicon = getResources().getDrawable(R.drawable.icon_login_phone);
        double scale = 0.7;
        phoneicon.setBounds(0, 0, (int) (phoneicon.getMinimumWidth() * scale), (int) (phoneicon.getMinimumHeight() * scale));
        phone.setCompoundDrawables(phoneicon, null, null, null);
        final float scaleValue = getResources().getDisplayMetrics().density;
        // Converts 16dp to pixels with rounding: at density 2.0, 16*2+0.5 = 32.5 truncates to 32
        // px.
        int padding = (int) (16.0f * scaleValue + 0.5f);
        phone.setCompoundDrawablePadding(padding);

        Drawable pwicon = getResources().getDrawable(R.drawable.icon_login_pw);
        // The password icon is bounded with the phone icon's scaled width and height, so both
        // icons are drawn at the same size, e.g. 28x28 for a 40x40 phone icon.
        pwicon.setBounds(0, 0, (int) (phoneicon.getMinimumWidth() * scale), (int) (phoneicon.getMinimumHeight() * scale));
        pw.setCompoundDrawables(pwicon, null, null, null);
        pw.setCompoundDrawablePadding(padding);
    }

    private void initEvent() {
        forgetpw.setClickable(true);
        forgetpw.setFocusable(true);
        login.setOnClickListener(this);
        regiter.setOnClickListener(this);
        forgetpw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                System.out.println("异常666666");
                // The result is not used; all follow-up happens in the response handler.
                if (loginEvent()) {
                }
                break;
            case R.id.forgetpw:
                Intent fpw = new Intent(this, FindPwActivity.class);
                startActivity(fpw);
                break;
            case R.id.regriter:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /**
     * 登录功能
     */
    private boolean loginEvent() {
        // Returns true once a request has been sent, and false when the phone or password field is
        // empty, in which case only a toast is shown.
        String phone = this.phone.getText().toString();
        String pw = this.pw.getText().toString();
        if (phone.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.login_no_phone), Toast.LENGTH_SHORT).show();
        } else if (pw.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.login_no_pw), Toast.LENGTH_SHORT).show();
        } else {
            //加载个人信息
            ac = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("password", HttpUtil.MD5_16(pw));
            System.out.println("登录参数:phone=" + phone);
            // The window is built once, with a dismiss callback that cancels requests on whatever
            // client ac holds at that moment, which is the newest because ac is replaced on each
            // attempt. On later attempts the open window is dismissed first and then shown again.
            if (loadingWindow == null) {
                loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {

                    @Override
                    public void dismiss() {
                        if (ac != null) {
                            ac.cancelRequests(LoginActivity.this, true);
                        }
                    }
                });
            } else {
                loadingWindow.dismiss();
            }
            loadingWindow.show(login);
            ac.post(this, "http://api.example//Mobile/Oauth/login", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    ResultData rd = HttpUtil.getResult(new String(responseBody));
                    System.out.println(new String(responseBody));
                    // Success is decided by rd.isok from the parsed body, so an HTTP success whose
                    // body rejects the login still ends in the error toast.
                    if (rd.isok) {
                        setJPTag(phone);
                        DataUtil.savePw(LoginActivity.this, phone, pw);
                        DataUtil.saveUseInfo(LoginActivity.this,
                                DataUtil.toUserInfo(rd.result));
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                        // isfinish is true when MainActivity opened this screen, so the screen
                        // closes back to it. It is cleared before reloadData, so later logins take
                        // the other branch.
                        if (isfinish) {
                            System.out.println("异常错误22222");
                            finish();
                            isfinish = false;
                            reloadData();
                        } else {
                            System.out.println("异常错误11111");
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            // CLEAR_TOP brings an existing MainActivity in the task forward and
                            // removes the activities above it, this screen included.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_use_error), Toast.LENGTH_SHORT).show();
                    }
                    loadingWindow.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Covers network errors and non-success HTTP statuses; nothing is saved and
                    // the user can retry.
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_net_error), Toast.LENGTH_SHORT).show();
                    loadingWindow.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 设置极光别名 ,主要是用来推送用
     */
    private void setJPTag(String phone) {
        // Registers the phone number as this device's JPush alias. Any exception is reported
        // through FIR.sendCrashManually and does not stop the login flow.
        try {
            JPushInterface.setAlias(this, phone, null);
        } catch (Exception e) {
            FIR.sendCrashManually(new Exception("极光设置别名失败(login):" + e.toString()));
            System.out.println("JPushInterface :设置别名失败");
        }

    }


    /**
     * 重新加载数据
     */
    private void reloadData() {
        System.out.println("Login加载tab:" + mainClickItemNum);
        // Moves a pending tab into MainActivity.lockCheckTabl, which MainActivity.onResume
        // consumes by clicking that tab; e.g. 1 reopens the add tab after a login started from it.
        if (mainClickItemNum != -1) {
            MainActivity.lockCheckTabl = mainClickItemNum;
            mainClickItemNum = -1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop, so a tab requested before the user left this screen is not
        // applied on a later login.
        mainClickItemNum = -1;
    }

}
