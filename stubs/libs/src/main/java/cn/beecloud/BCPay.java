// Stand-in for the BeeCloud payment SDK's BCPay. No payment service is reachable from this
// build, so it never takes money: every request is answered, on a background thread as the SDK
// does, with result "FAIL", errCode -1, errMsg "PAY_SERVICE_UNREACHABLE" and detailInfo
// "没有可用的支付服务". It has no switch that makes it answer otherwise.
package cn.beecloud;

import android.content.Context;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {

    private static final BCPay INSTANCE = new BCPay();

    /** What the app fills in for one payment. */
    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billNum;
        public String billTitle;
        /** In fen. */
        public Integer billTotalFee;
        public String notifyUrl;
    }

    private BCPay() {
    }

    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    public void reqPaymentAsync(PayParams payParams, BCCallback callback) {
        answerUnpaid(callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answerUnpaid(callback);
    }

    private void answerUnpaid(final BCCallback callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult("FAIL", -1, "PAY_SERVICE_UNREACHABLE", "没有可用的支付服务"));
            }
        }).start();
    }
}
