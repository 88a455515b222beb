/*
 * Same contract as BaseDefaultObserver, except that code 0 means success and the failure text
 * comes from getMsg rather than getMessage. Errors are classified with
 * BaseDefaultObserver.ExceptionReason, and a subclass overriding onException must take that type.
 * Every thrown error is logged, passed to onException, and then reported to onFail with code -1.
 */
package com.nornezo.cs.retrofit.base;

import basic.app.TvApp;
import basic.debug.DebugUtil;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.nornezo.cs.model.BaseReponse;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.module.log.WLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * UGS系统专用Observer适配<br>
 * 服务器返回code == 0为正确<br>
 */

public abstract class BaseUGSObserver<T> implements Observer<BaseReponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseReponse<T> responseMessage) {
        // Only an exact 0 counts as success. For example, a code of 200 goes to onFail here,
        // although BaseDefaultObserver would accept it.
        if (responseMessage.getCode() == 0) //服务器返回code == 0为正确
            onSuccess(responseMessage.getData());
        else
            onFail(responseMessage.getCode(), responseMessage.getMsg());
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        WLog.e("BaseUGSObserver", "reason = " + e.toString());
        // The checks run top to bottom and the first match wins. For example, an
        // UnknownHostException maps to CONNECT_ERROR, and any throwable not listed maps to
        // UNKNOWN_ERROR.
        if (e instanceof HttpException) {
            //HTTP错误
            onException(BaseDefaultObserver.ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            //连接错误
            onException(BaseDefaultObserver.ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            //连接超时
            onException(BaseDefaultObserver.ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //解析错误
            onException(BaseDefaultObserver.ExceptionReason.PARSE_ERROR);
        } else {
            onException(BaseDefaultObserver.ExceptionReason.UNKNOWN_ERROR);
        }

        // The -1 code follows onException, so onFail runs for both server failures and thrown
        // errors.
        onFail(-1, e.getMessage());
    }

    public abstract void onSuccess(T message);

    /**
     * By default a failure is only logged, and a subclass must override this method to react.
     */
    public void onFail(int code, String message) {
        WLog.e("BaseUGSObserver", "code = " + code + "，message = " + message);
    }

    /**
     * The case labels resolve against the type of reason, which is
     * BaseDefaultObserver.ExceptionReason.
     */
    public void onException(BaseDefaultObserver.ExceptionReason reason) {
        // Non-debuggable builds show no toast, and the error is still logged by onError.
        if (!DebugUtil.isApkDebugable(TvApp.getContext())) return;

        switch (reason) {
            case CONNECT_ERROR:
                PrintUtil.toastShort("连接错误");
                break;

            case CONNECT_TIMEOUT:
                PrintUtil.toastShort("连接超时");
                break;

            case BAD_NETWORK:
                PrintUtil.toastShort("连接超时");
                break;

            case PARSE_ERROR:
                PrintUtil.toastShort("解析错误");
                break;

            case UNKNOWN_ERROR:
                PrintUtil.toastShort("未知错误");
                break;
            default:
                PrintUtil.toastShort(reason.toString());
                break;
        }
    }

    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }

}
