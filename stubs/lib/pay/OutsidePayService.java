/*
 * Stand-in for the outside payment services the app hands an order to (WeChat pay, Alipay):
 * billing, which is not rebuilt here. It takes the payment the school prepared (payData) and
 * answers unpaid, always. Only a test puts another service in its place (current).
 */
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OutsidePayService {

    public interface Callback {
        void onResult(boolean paid);
    }

    /**
     * The service the app pays through.
     */
    public static OutsidePayService current = new OutsidePayService();

    /**
     * way: "wxpay" or "alipay". The answer comes later on the main thread, as a real service's does.
     */
    public void pay(Activity activity, String way, String payData, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false));
    }
}
