/*
 * Concrete ApoNewsRESTClient built through getInstance_: each constructor stores the Android
 * Context and runs init_, which sets the inherited mContext, creates an APONewsRestService_ and
 * then sets its root URL.
 */
package at.or.wellarel.data.webservice.service;

import android.content.Context;

public final class ApoNewsRESTClient_
        extends ApoNewsRESTClient {
    private Context context_;
    private Object rootFragment_;

    private ApoNewsRESTClient_(Context context) {
        context_ = context;
        init_();
    }

    private ApoNewsRESTClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ApoNewsRESTClient_ getInstance_(Context context) {
        return new ApoNewsRESTClient_(context);
    }

    public static ApoNewsRESTClient_ getInstance_(Context context, Object rootFragment) {
        return new ApoNewsRESTClient_(context, rootFragment);
    }

    /**
     * Order matters: afterRestInject dereferences apoRestService, so the service is created first.
     */
    private void init_() {
        mContext = context_;
        apoRestService = new APONewsRestService_(context_);
        afterRestInject();

    }

    /**
     * Replaces the context and reruns init_, which also swaps in a fresh service instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
