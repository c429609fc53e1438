/*
 * Shows a centered rating dialog with five tappable stars, an action button and a sliding hand
 * hint. The back key and outside taps cannot close it. On creation, setupViews inflates the layout
 * and starts a hand slide that plays a five-star demo and then clears the stars. Tapping star N
 * unchecks the stars above N, reveals the action button if it is not yet visible, and replays the
 * fill animation for N stars. One to four stars set the feedback text and five stars set the rate
 * text. The action button reads that text back to choose between a feedback mail and the store
 * page, records the choice in preferences, and closes the dialog with a local broadcast.
 */
package rate;

import util.DensityUtil;
import app.util.FeedbackMailer;
import util.PrefsHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class RateDialog extends Dialog implements View.OnClickListener {
    private ImageView star1Button;
    private ImageView star2Button;
    private ImageView star3Button;
    private ImageView star4Button;
    private ImageView star5Button;
    private View rateButton;
    private View handView;
    private TextView rateText;
    private Context context;
    /**
     * Bound to the looper of the thread that constructs the dialog; it runs the delayed per-star
     * pulses that animateStars queues.
     */
    private Handler handler = new Handler();
    /**
     * There is one runnable per star so each pulse can be posted with its own delay; every one
     * uses the same 248 ms pulse length.
     */
    private Runnable star1Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star1Button, 248);
        }
    };
    private Runnable star2Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star2Button, 248);
        }
    };
    private Runnable star3Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star3Button, 248);
        }
    };
    private Runnable star4Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star4Button, 248);
        }
    };
    private Runnable star5Pulse = new Runnable() {
        @Override
        public void run() {
            pulseStar(star5Button, 248);
        }
    };



    /**
     * The context is kept because setupViews inflates with it and closeDialog checks whether it is
     * an Activity.
     */
    public RateDialog(Context context) {
        super(context, R.style.RateDialogTheme);
        this.context = context;
    }

    /**
     * A null or empty list does nothing, and every given star gets the same duration. Only the
     * first star animates back to full alpha by itself; the others stay at alpha 0 until pulseStar
     * forces alpha 1 on them.
     */
    private void fadeStars(long duration, ImageView... starList) {
        if (starList != null&&starList.length!=0) {
            for (ImageView star:starList
                 ) {
                if (star==star1Button){
                    ObjectAnimator animatorFadeOut = ObjectAnimator.ofFloat(star, "alpha", 1f, 0f, 1f);
                    animatorFadeOut.setDuration(duration);
                    animatorFadeOut.start();
                }else {
                    ObjectAnimator animatorFadeOut = ObjectAnimator.ofFloat(star, "alpha", 1f, 0f);
                    animatorFadeOut.setDuration(duration);
                    animatorFadeOut.start();
                }
            }
        }
    }

    /**
     * Sets the checked image and alpha 1 at once, undoing any fade from fadeStars. It then scales
     * X and Y together through 0.9, 1.2 and 1.0 over the given duration for a pop effect.
     */
    private void pulseStar(ImageView star, long duration) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(star, "scaleX", 0.9f,1.2f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(star, "scaleY", 0.9f,1.2f, 1.0f);
        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.playTogether(scaleXAnim, scaleYAnim);
        scaleAnim.setDuration(duration);
        scaleAnim.start();
        star.setImageResource(R.drawable.abc_rate_star_checked);
        star.setAlpha(1f);

    }

    private void revealView(View v) {
        // The hand hint is faded from its current alpha on every call, even when v is already
        // visible, so the first star tap hides the hint.
        if (handView.getAlpha()>0){
            ObjectAnimator animatorFadeOut = ObjectAnimator.ofFloat(handView, "alpha", handView.getAlpha(), 0);
            animatorFadeOut.setDuration(300);
            animatorFadeOut.start();
        }
        if (v.getVisibility() == View.VISIBLE) {
            return; // Already visible
        }

        v.setVisibility(View.VISIBLE);
        // The slide starts one laid-out height above the resting place and ends at 0; a view that
        // has never been measured reports height 0 and so appears without moving.
        ObjectAnimator animation = ObjectAnimator.ofFloat(v, "translationY", -v.getHeight(), 0);
        animation.setDuration(300);
        animation.start();

    }

    private void closeDialog() {
        // Notify local listeners that the rate dialog is closing
        Intent intent = new Intent("android.close.rate.dialog");
        // The broadcast is sent before the Activity checks, so listeners are told even when
        // dismiss is skipped.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // Dismiss is skipped while the hosting Activity is finishing or destroyed; any context
        // that is not an Activity dismisses directly.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * The feedback flag is written and the dialog closed in finally, so both happen even if
     * sending the mail throws. Once the flag is set, RateHelper stops counting entries and stops
     * offering the dialog.
     */
    private void openFeedback() {
        try {
            FeedbackMailer.sendFeedbackEmail(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PrefsHelper.putBoolean(context,"photoeditor_rate", "photoeditor_key_feedback", true);
            closeDialog();
        }
    }

    /**
     * Follows the same pattern as openFeedback, but sets the rate flag after trying to open the
     * store page through MarketHelper.
     */
    private void openRating() {
        try {
            MarketHelper.launch(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PrefsHelper.putBoolean(context,"photoeditor_rate", "photoeditor_key_rate", true);
            closeDialog();
        }
    }

    /**
     * Every view is found and wired before setContentView, and the window is sized afterwards.
     */
    private void setupViews() {
        View contentView = View.inflate(context, R.layout.abc_dialog_rate, null);

        star1Button = contentView.findViewById(R.id.btn_star_1);
        star1Button.setOnClickListener(this);

        star2Button = contentView.findViewById(R.id.btn_star_2);
        star2Button.setOnClickListener(this);

        star3Button = contentView.findViewById(R.id.btn_star_3);
        star3Button.setOnClickListener(this);

        star4Button = contentView.findViewById(R.id.btn_star_4);
        star4Button.setOnClickListener(this);

        star5Button = contentView.findViewById(R.id.btn_star_5);
        star5Button.setOnClickListener(this);

        rateButton = contentView.findViewById(R.id.iv_rate);
        rateButton.setOnClickListener(this);

        View closeButton = contentView.findViewById(R.id.iv_rate_close);
        closeButton.setOnClickListener(this);

        rateText = contentView.findViewById(R.id.txt_rate);
        handView = contentView.findViewById(R.id.rate_hand);

        setContentView(contentView);
        // The window attributes are changed after setContentView. The width is fixed at 280 dp
        // converted to pixels, and the height stays as the theme gives it.
        Window window = this.getWindow();
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        int widthPx = DensityUtil.dp2px(context.getApplicationContext(), 280);
        windowAttributes.width = widthPx;
        window.setAttributes(windowAttributes);

        // With these two settings, only the close button and the rate or feedback paths can end
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The hand animation uses handView and the star fields, so it can only start after they
        // have been found above.
        startHandAnimation();
    }

    /**
     * Moves the hand 180 dp to the right over 687 ms, and fillAfter keeps it at the end position.
     */
    private void startHandAnimation() {
        float deltaX = DensityUtil.dp2px(getContext(), 180);
        Animation animation = new TranslateAnimation(0, deltaX, 0, 0);
        animation.setDuration(687);
        animation.setFillAfter(true);
        handView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The five-star demo is posted rather than run inline, so it begins on a later
                // pass of the message loop once the hand has started moving.
                new Handler().post(this::animateFullStars);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With five stars, the pulses start at 186, 248, 310, 372 and 434 ms, and the last
                // ends near 682 ms, just before the 687 ms slide ends. The extra 300 ms lets the
                // demo settle before every star is set back to unchecked.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    resetStarImages();
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            private void animateFullStars() {
                animateStars(5);
            }

            private void resetStarImages() {
                star1Button.setImageResource(R.drawable.abc_rate_star_unchecked);
                star2Button.setImageResource(R.drawable.abc_rate_star_unchecked);
                star3Button.setImageResource(R.drawable.abc_rate_star_unchecked);
                star4Button.setImageResource(R.drawable.abc_rate_star_unchecked);
                star5Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            }
        });

        animation.start();
    }

    /**
     * Fades stars 1 to N for 186 ms (6*31), then queues their pulses from 186 ms onward, 62 ms
     * apart, so they light up left to right. For example, 3 gives pulses at 186, 248 and 310 ms.
     * Any count other than 1 to 4, including 0 or a negative number, takes the five-star branch.
     */
    private void animateStars(int numberOfStarts) {
        if (numberOfStarts == 1) {
            fadeStars(6*31, star1Button);
            handler.postDelayed(star1Pulse, 6*31);
        } else if (numberOfStarts == 2) {
            fadeStars(6*31, star1Button, star2Button);
            handler.postDelayed(star1Pulse, 6*31);
            handler.postDelayed(star2Pulse, 6*31 + 62);
        } else if (numberOfStarts == 3) {
            fadeStars(6*31, star1Button, star2Button, star3Button);
            handler.postDelayed(star1Pulse, 6*31);
            handler.postDelayed(star2Pulse, 6*31 + 62);
            handler.postDelayed(star3Pulse, 6*31 + 2 * 62);
        } else if (numberOfStarts == 4) {
            fadeStars(6*31, star1Button, star2Button, star3Button, star4Button);
            handler.postDelayed(star1Pulse, 6*31);
            handler.postDelayed(star2Pulse, 6*31 + 62);
            handler.postDelayed(star3Pulse, 6*31 + 2 * 62);
            handler.postDelayed(star4Pulse, 6*31 + 3 * 62);
        } else {
            fadeStars(6*31, star1Button, star2Button, star3Button, star4Button,star5Button);
            handler.postDelayed(star1Pulse, 6*31);
            handler.postDelayed(star2Pulse, 6*31 + 62);
            handler.postDelayed(star3Pulse, 6*31 + 2 * 62);
            handler.postDelayed(star4Pulse, 6*31 + 3 * 62);
            handler.postDelayed(star5Pulse, 6*31 + 4 * 62);
        }


    }

    @Override
    public void onClick(View v) {
        // Views are told apart only by id, so the stars, the close button and the rate button must
        // carry the ids tested below.
        int id = v.getId();
        if (id == R.id.iv_rate_close) {
            closeDialog();
        } else if (id == R.id.btn_star_1) {
            rateText.setText(R.string.agc_go_feedback);
            // Stars above the chosen one get the unchecked image at once; the chosen stars turn
            // checked again when their pulses run.
            star2Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            star3Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            star4Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            star5Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            revealView(rateButton);
            animateStars(1);
        } else if (id == R.id.btn_star_2) {
            rateText.setText(R.string.agc_go_feedback);
            star3Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            star4Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            star5Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            revealView(rateButton);
            animateStars(2);
        } else if (id == R.id.btn_star_3) {
            rateText.setText(R.string.agc_go_feedback);
            star4Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            star5Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            revealView(rateButton);
            animateStars(3);
        } else if (id == R.id.btn_star_4) {
            rateText.setText(R.string.agc_go_feedback);
            star5Button.setImageResource(R.drawable.abc_rate_star_unchecked);
            revealView(rateButton);
            animateStars(4);
        } else if (id == R.id.btn_star_5) {
            // Only a five-star choice sets the rate text, and the iv_rate branch below depends on
            // this text to pick its path.
            rateText.setText(R.string.abc_go_rate);
            revealView(rateButton);
            animateStars(5);
        } else if (id == R.id.iv_rate) {
            // Compares the shown text with the feedback string. A choice of one to four stars
            // leads to the feedback mail, and any other text leads to the store page. If no star
            // was tapped, the result depends on the text the layout starts with.
            if (rateText.getText().equals(context.getString(R.string.agc_go_feedback))) {
                openFeedback();
            } else {
                openRating();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run first; setupViews then sets the content view and sizes the
        // window.
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
