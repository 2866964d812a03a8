/*
 * Shows the side menu's profile header: the active profile's name, symbol and background color, up
 * to two other profiles as small tappable symbols, and an up or down arrow. bind sorts the
 * profiles by name, picks the active one and the first two others in that order, and fills the
 * views. Tapping a secondary symbol runs animateProfileChange, which moves and scales that symbol
 * onto the active one while a circular reveal spreads the new color. The new active id is saved
 * when the animation starts; when it ends, the views are reset, the change is broadcast and the
 * listener is called. Touches are intercepted while the animation runs.
 */
package at.or.wellarel.gui.sidemenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppPreferences;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.util.BitmapImageUtil;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.ProfileUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This view represents the header on top of the sidemenu, which allows switching the active
 * profile. The cell also provides animated transition on profile switch.
 */
@EViewGroup(R.layout.cell_sidemenu_header_profile)
public class ProfileHeaderCell extends RelativeLayout {

    private static final String LOG_TAG = "ProfileHeaderCell";

    /**
     * Fade-in length in milliseconds that setSymbol uses for the secondary slots.
     */
    private static final int DURATION_FADE_IN_SECONDARY_PROFILE = 200;
    /**
     * Number of secondary slots, matching imgSecondProfile and imgThirdProfile; profiles beyond
     * this count are not shown.
     */
    private static final int MAX_COUNT_SECONDARY_PROFILES = 2;

    /**
     * Held weakly so the header does not keep the listener alive; bind replaces it only when given
     * a non-null listener, so passing null keeps the previous one.
     */
    private WeakReference<SideMenuFragment.SideMenuListener> mProfileListener;
    /**
     * True from the start of a switch animation until its end callback; onInterceptTouchEvent
     * reads it to block taps meanwhile.
     */
    private boolean mAnimationRunning;

    @ViewById(R.id.cell_sidemenu_header_profile_root)
    ViewGroup vgpRoot;

    @ViewById(R.id.cell_sidemenu_header_profile_active_name)
    TextView txtActiveProfile;

    @ViewById(R.id.cell_sidemenu_header_profile_active_icon)
    ImageView imgActiveProfile;

    @ViewById(R.id.cell_sidemenu_header_profile_second)
    ImageView imgSecondProfile;

    @ViewById(R.id.cell_sidemenu_header_profile_third)
    ImageView imgThirdProfile;

    @ViewById(R.id.cell_sidemenu_header_profile_active_name_arrow)
    ImageView imgArrow;

    @ViewById(R.id.cell_sidemenu_header_profile_background)
    View mBackgroundActive;

    @ViewById(R.id.cell_sidemenu_header_profile_background_circular_reveal)
    View mBackgroundCircularReveal;

    /**
     * Context kept from construction, used for the dp-to-px stroke width in setSymbol.
     */
    private Context mContext;

    public ProfileHeaderCell(Context context) {
        super(context);
        mContext = context;
    }

    public ProfileHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProfileHeaderCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Sorts the caller's list in place. Example: profiles Anna, Ben, Carl and Dora with Ben active
     * give Ben as the active profile, Anna in the second slot and Carl in the third, while Dora is
     * not shown. If no profile matches activeProfileId, the active views keep their previous
     * content and the first two profiles fill the slots.
     */
    public void bind(List<Profile> profiles,
                     int activeProfileId,
                     boolean displayArrowUp,
                     SideMenuFragment.SideMenuListener profileListener) {

        if (profileListener != null) {
            mProfileListener = new WeakReference<>(profileListener);
        }

        // Sort the list of profiles.
        Collections.sort(profiles, new Comparator<Profile>() {
            @Override
            public int compare(Profile lhs, Profile rhs) {
                // Plain String compareTo, so the order is case-sensitive and a null name throws.
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        // Find the active profile and up to two secondary profiles.
        Profile activeProfile = null;
        List<Profile> secondaryProfiles = new ArrayList<>();
        for (Profile profile : profiles) {
            // Check if the profile is the active profile.
            if (profile.getId() == activeProfileId) {
                activeProfile = profile;
                // Skipping the active profile keeps it out of the secondary slots even when it
                // sorts first.
                continue;
            }

            if (secondaryProfiles.size() < MAX_COUNT_SECONDARY_PROFILES) {
                secondaryProfiles.add(profile);
            }
        }

        // Update the views.
        if (activeProfile != null) {
            final String activeProfileName = activeProfile.getName();
            txtActiveProfile.setText(activeProfileName);
            mBackgroundActive.setBackgroundColor(ContextCompat.getColor(getContext(), activeProfile.getColor().getColor()));
            setSymbol(imgActiveProfile, activeProfile.getSymbol().getDrawableRes(), activeProfile.getColor().getColor(), false);
        }

        // Index 0 goes to the second-profile view and index 1 to the third; the list holds at most
        // two entries.
        for (int i = 0; i < secondaryProfiles.size(); i++) {

            final Profile secondaryProfile = secondaryProfiles.get(i);
            final ImageView target;
            if (i == 0) {
                target = imgSecondProfile;
            } else {
                target = imgThirdProfile;
            }
            // Each listener captures its own slot and profile, and the next bind replaces it with
            // the new pairing.
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateProfileChange(target, secondaryProfile);
                }
            });

            setSymbol(target, secondaryProfile.getSymbol().getDrawableRes(), secondaryProfile.getColor().getColor(), true);
        }

        // Slots without a profile are hidden: with one secondary profile only the third slot goes,
        // with none both do. The slots that remain were made visible by setSymbol.
        if (secondaryProfiles.size() < MAX_COUNT_SECONDARY_PROFILES) {
            imgThirdProfile.setVisibility(View.GONE);
        }

        if (secondaryProfiles.size() < 1) {
            imgSecondProfile.setVisibility(View.GONE);
        }

        // Update the arrow according to the given flag.
        if (displayArrowUp) {
            imgArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_white_arrow_dropup));
        } else {
            imgArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_white_arrow_dropdown));
        }
    }

    /**
     * Loads fresh drawables and mutates them so tinting this view leaves the shared resource state
     * alone. Secondary slots animate to full opacity from their current alpha, which is 0 after a
     * switch; the active symbol becomes opaque at once.
     */
    private void setSymbol(ImageView target, @DrawableRes int drawableRes, @ColorRes  int colorRes, boolean animate) {

        int color = ContextCompat.getColor(getContext(), colorRes);

        // Load the circle background and the profile symbol, both tinted with the profile color.
        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_white).mutate();
        background.setStroke(BitmapImageUtil.DPI2PX(mContext, 1), color);
        Drawable symbol = ContextCompat.getDrawable(getContext(), drawableRes);
        // A multiply of zero on the color channels plus an add of the profile color maps every
        // pixel's RGB to that color while keeping the drawable's alpha, so the symbol shape
        // appears solid in the profile color.
        symbol.mutate().setColorFilter(new LightingColorFilter(0xFF000000, color));

        // Apply background and symbol.
        target.setBackground(background);
        target.setImageDrawable(symbol);
        target.setVisibility(View.VISIBLE);

        // Check if the change should be animated.
        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, ALPHA, 1);
            animator.setDuration(DURATION_FADE_IN_SECONDARY_PROFILE);
            animator.start();
        } else {
            target.setAlpha(1f);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks on the header go to the root view inside the inflated layout rather than to this
        // layout; vgpRoot must already be bound when this is called.
        vgpRoot.setOnClickListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true while animating takes every touch away from the children, so no second
        // switch can start mid-animation.
        return mAnimationRunning || super.onInterceptTouchEvent(e);
    }

    private void animateProfileChange(final ImageView target, final Profile targetProfile) {
        mAnimationRunning = true;

        // Starting position saved so the end callback can put the slot back after the translation
        // has moved it.
        final float initialTargetX = target.getX();
        final float initialTargetY = target.getY();

        // Calculate properties for the transition.
        float translateX = imgActiveProfile.getX() - target.getX();
        float translateY = imgActiveProfile.getY() - target.getY();
        float scaleY = (float) imgActiveProfile.getHeight() / target.getHeight();
        float scaleX = (float) imgActiveProfile.getWidth() / target.getWidth();

        // Prepare the circular reveal transition.
        int cx = target.getLeft() + target.getWidth() / 2;
        int cy = target.getTop() + target.getHeight() / 2;
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(mBackgroundCircularReveal, cx, cy, 0, finalRadius);
        mBackgroundCircularReveal.setBackgroundColor(ContextCompat.getColor(getContext(), targetProfile.getColor().getColor()));
        mBackgroundCircularReveal.setVisibility(View.VISIBLE);

        // Build the animation.
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(target, TRANSLATION_X, translateX);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(target, TRANSLATION_Y, translateY);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, SCALE_X, scaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, SCALE_Y, scaleY);
        target.setPivotX(0);
        target.setPivotY(0);

        // The active symbol and the other slot fade out while the target slides in.
        ObjectAnimator alphaIconActive = ObjectAnimator.ofFloat(imgActiveProfile, ALPHA, 0);

        ImageView otherSymbolView = (target == imgSecondProfile) ? imgThirdProfile : imgSecondProfile;
        ObjectAnimator alphaOtherSlot = ObjectAnimator.ofFloat(otherSymbolView, ALPHA, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        // Sets 200 ms on the whole set, overriding each child's own duration.
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        List<Animator> animators = new ArrayList<>();
        Collections.addAll(animators, translateXAnimator, translateYAnimator, scaleXAnimator, scaleYAnimator, alphaIconActive, alphaOtherSlot);
        // The reveal is added only when the call returned an animator.
        if (anim != null) {
            animators.add(anim);
        }
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Store change of active profile.
                ApoAppPreferences.setActiveProfileId(getContext(), targetProfile.getId());
                ApoAppPreferences.setProfileMigrationReminderShown(getContext(), true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Send broadcast about the changed active profile.
                ProfileUtil.sendActiveProfileChangedBroadcast(getContext(), targetProfile);

                // Undoes the moved slot's transform, then leaves both slots invisible at alpha 0
                // so that the next bind's setSymbol fades them in again.
                target.setScaleX(1f);
                target.setScaleY(1f);
                target.setX(initialTargetX);
                target.setY(initialTargetY);
                imgSecondProfile.setAlpha(0f);
                imgThirdProfile.setAlpha(0f);
                imgSecondProfile.setVisibility(View.INVISIBLE);
                imgThirdProfile.setVisibility(View.INVISIBLE);

                // The active symbol now shows the new profile and becomes opaque again after its
                // fade-out.
                setSymbol(imgActiveProfile, targetProfile.getSymbol().getDrawableRes(), targetProfile.getColor().getColor(), false);
                imgActiveProfile.setAlpha(1f);
                mBackgroundActive.setBackgroundColor(ContextCompat.getColor(getContext(), targetProfile.getColor().getColor()));

                // Hides the reveal layer only after the base background has taken the new color,
                // so the swap is not visible.
                mBackgroundCircularReveal.setVisibility(View.INVISIBLE);

                // Cleared before the callback, so touches reach the children again by the time the
                // listener reacts.
                mAnimationRunning = false;

                // The listener may never have been set or may already have been collected; either
                // way the callback is skipped.
                if (mProfileListener != null) {
                    SideMenuFragment.SideMenuListener callback = mProfileListener.get();
                    if (callback != null) {
                        callback.onProfileChanged(targetProfile);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.w(LOG_TAG, "Profile change animation got cancelled.");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Method not implemented because not required.
            }
        });
        animatorSet.start();
    }
}
