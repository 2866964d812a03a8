/*
 * Concrete ApoRESTClient built through getInstance_: each constructor stores the Context and runs
 * init_, which sets the inherited mContext, creates an APORestService_ and only then calls
 * afterRestInject, since that method dereferences apoRestService.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

public final class ApoRESTClient_
        extends ApoRESTClient {
    private Context context_;
    private Object rootFragment_;

    private ApoRESTClient_(Context context) {
        context_ = context;
        init_();
    }

    private ApoRESTClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ApoRESTClient_ getInstance_(Context context) {
        return new ApoRESTClient_(context);
    }

    public static ApoRESTClient_ getInstance_(Context context, Object rootFragment) {
        return new ApoRESTClient_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        apoRestService = new APORestService_(context_);
        afterRestInject();

    }

    /**
     * Rebinding to a new context reruns init_, replacing the service and reapplying its root URL.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
