/*
 * Builds ProfileUtil instances: each getInstance_ call makes a new object whose init_ copies the
 * context into mContext and then opens the database through initDatabase, in that order because
 * initDatabase reads mContext. rebind repeats this for a new context.
 */
package at.or.wellarel.util;

import android.content.Context;

public final class ProfileUtil_
    extends ProfileUtil
{

    private Context context_;
    private Object rootFragment_;

    private ProfileUtil_(Context context) {
        context_ = context;
        init_();
    }

    private ProfileUtil_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ProfileUtil_ getInstance_(Context context) {
        return new ProfileUtil_(context);
    }

    public static ProfileUtil_ getInstance_(Context context, Object rootFragment) {
        return new ProfileUtil_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
        initDatabase();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
