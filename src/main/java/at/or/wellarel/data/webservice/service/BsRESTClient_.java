/*
 * Concrete client obtained only through getInstance_: init_ copies the Context into mContext,
 * builds a BSRestService_ from it, then calls afterRestInject, so the service exists before it is
 * configured. rebind swaps the Context and repeats all three steps, which creates a new service.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

public final class BsRESTClient_
        extends BsRESTClient {

    private Context context_;
    private Object rootFragment_;

    private BsRESTClient_(Context context) {
        context_ = context;
        init_();
    }

    private BsRESTClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BsRESTClient_ getInstance_(Context context) {
        return new BsRESTClient_(context);
    }

    public static BsRESTClient_ getInstance_(Context context, Object rootFragment) {
        return new BsRESTClient_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        bsRestService = new BSRestService_(context_);
        afterRestInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
