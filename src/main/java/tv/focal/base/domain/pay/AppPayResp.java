/*
 * Pairs a PaymentMethod with an untyped response object, both set once in the constructor; callers
 * must cast getPaymentResp to use it.
 */
package tv.focal.base.domain.pay;

import java.io.Serializable;

import tv.focal.base.data.PaymentMethod;

public class AppPayResp implements Serializable {
    private PaymentMethod mMethod;
    private Object mResp;

    public AppPayResp(PaymentMethod method, Object resp) {
        mMethod = method;
        mResp = resp;
    }

    public PaymentMethod getPaymentMethod() {
        return mMethod;
    }

    public Object getPaymentResp() {
        return mResp;
    }
}
