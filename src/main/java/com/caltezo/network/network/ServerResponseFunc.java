/*
 * Checks the code of each server reply inside an RxJava map step. SUCCESS, PERSONAL_NO_ERROR and
 * PERFECT_ERROR pass the reply through unchanged. Every other code ends in a ServerException, so
 * subscribers take their error path. Before that throw, NO_LOGIN clears the stored preferences,
 * opens the login route and asks the app manager to finish its activities. Any other code first
 * shows the server message as a toast when that is allowed.
 */
package com.caltezo.network.network;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.caltezo.AppManager;

import io.reactivex.functions.Function;

/**
 * 功能描述：服务器响应预处理
 */
public class ServerResponseFunc<T extends HttpReslut> implements Function<T, T> {

    /**
     * Defaults to true. Passing false to the one-argument constructor suppresses the toast but
     * still throws.
     */
    private boolean isShowError = true;

    public ServerResponseFunc() {
    }

    public ServerResponseFunc(boolean isShowError) {
        this.isShowError = isShowError;
    }

    @Override
    public T apply(final T reslut) {
        //对返回码进行判断
        if ("SUCCESS".equals(reslut.getCode())) {
            //请求成功
            return reslut;
        } else if ("PERSONAL_NO_ERROR".equals(reslut.getCode())) {
            //信息完善程度不够
            return reslut;
        } else if ("NO_LOGIN".equals(reslut.getCode())) {
            //没有登录，需要重新登录
            SPUtils.getInstance().clear(true);
            ARouter.getInstance().build("/login/PhoneLoginActivity").navigation();
            AppManager.getAppManager().finishAllActivity();
        } else if ("PERFECT_ERROR".equals(reslut.getCode())) {
            //信息完善不够
            return reslut;
        } else {
            //服务器给的一些提示信息,这里直接显示出来
            final String msg = reslut.getMsg();
            final Activity toActivity = AppManager.getAppManager().getToActivity();
            // The toast is posted through runOnUiThread on the app manager's current activity. It
            // is skipped when that activity is null.
            if (isShowError && toActivity != null) {
                toActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(toActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // Reached for NO_LOGIN, for every unlisted code and for a null code, carrying the reply's
        // code and message.
        throw new ServerException(reslut.getCode(), reslut.getMsg());
    }
}
