/*
 * Concrete RESTClient obtained only through getInstance_; init_ only copies the given Context into
 * mContext, and rebind swaps that Context and runs init_ again.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

public final class RESTClient_
        extends RESTClient {

    private Context context_;
    private Object rootFragment_;

    private RESTClient_(Context context) {
        context_ = context;
        init_();
    }

    private RESTClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RESTClient_ getInstance_(Context context) {
        return new RESTClient_(context);
    }

    public static RESTClient_ getInstance_(Context context, Object rootFragment) {
        return new RESTClient_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
