package com.telnono.quanmin.app.utils;

import android.content.Context;

import com.paystub.WeChatPayApi;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.WXPayBean;

/**
 * WeChat payment of an order the server has already signed. The result is posted on RxBus as
 * "WXChat_Successful", "WXChat_cancel" or "WXChat_error". Payment goes to
 * com.paystub.WeChatPayApi, the stand-in for the WeChat SDK, which always answers "cancelled".
 */
public class WXPayUtils {

    public void toWXPayNotSign(Context context, String appId, WXPayBean.DataBean.WechatBean wechatBean) {
        WeChatPayApi api = WeChatPayApi.createWXAPI(context, appId);
        api.sendPayReq(new WeChatPayApi.PayResultListener() {
            @Override
            public void onResp(int errCode) {
                switch (errCode) {
                    case WeChatPayApi.ERR_OK:
                        RxBus.getDefault().post("WXChat_Successful");
                        break;
                    case WeChatPayApi.ERR_USER_CANCEL:
                        RxBus.getDefault().post("WXChat_cancel");
                        break;
                    default:
                        RxBus.getDefault().post("WXChat_error");
                        break;
                }
            }
        });
    }
}
