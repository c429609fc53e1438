/*
 * Paywall screen offering two plans, a subscription with a free trial and a one-time purchase, and
 * starting a purchase through VipManager for whichever plan button is selected. onCreate inflates
 * the layout, wires views and animations, and posts a pass that fits the layout to the screen. It
 * then fills the price labels from cached prices and asks VipManager to query prices, refreshing
 * the labels on the UI thread in its callbacks. A purchase callback switches between the loading
 * spinner and the continue content, and closes the screen on success. Subclasses change the
 * product through getProductId and the wording through updatePriceText.
 */
package photoeditor.photoart.effect.photoedit.libcommon.vip;

import ads.AdTestMode;
import util.DensityUtil;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;

public class PAVipActivity extends BaseActivity {

    protected View continueContent;
    protected View continueLoading;
    protected TextView subPriceText;
    private TextView oneTimePriceText;
    protected TextView newUserFreeText;
    protected TextView newUserDescText;
    protected View arrowHeadView;
    protected View lightView;

    /**
     * Set during field initialization, so the getProductId override runs before the subclass's own
     * fields exist; overrides must return constants.
     */
    protected String productId =  getProductId();

    /**
     * Uses only 30% of delta as the top margin, for example delta 100 px gives topMargin 30.
     */
    private void centerViewWithMargin(View v, int delta) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.topMargin = (int) (delta * 0.3);
        v.setLayoutParams(lp);
        AdTestMode.log("fit_test", "func center");
    }

    /**
     * Package-private so VipActivityPurchaseCallback can restore the button after the SKU query.
     * It must be called on the UI thread.
     */
    final void showContent() {
        continueContent.setVisibility(View.VISIBLE);
        continueLoading.setVisibility(View.GONE);
    }

    private void postAdjustLayout() {
        final View funcView = findViewById(R.id.view_func);
        final View oneTimeBtn = findViewById(R.id.btn_one_time_purchase);
        final View freeForNewUserBtn = findViewById(R.id.btn_free_for_new_user);
        // Posting defers the fit until the views have been laid out; before that getTop and
        // getHeight return 0 and every comparison would be meaningless.
        oneTimeBtn.post(() -> {
            adjustMargins(funcView, oneTimeBtn, freeForNewUserBtn);
        });
    }

    private void initViews() {
        subPriceText = findViewById(R.id.txt_sub_price);
        continueContent = findViewById(R.id.continue_content);
        continueLoading = findViewById(R.id.continue_loading);
        TextView oneTimeText = findViewById(R.id.txt_one_time);
        newUserFreeText = findViewById(R.id.txt_new_user_free);
        newUserDescText = findViewById(R.id.txt_new_user_des);
        // Starts bold because the new-user plan is preselected below; the select methods move the
        // bold later.
        TextPaint tp1 = newUserFreeText.getPaint();
        tp1.setFakeBoldText(true);
        View freeForNewUserBtn = findViewById(R.id.btn_free_for_new_user);
        oneTimePriceText = findViewById(R.id.txt_one_time_purchase_price);
        View oneTimeBtn = findViewById(R.id.btn_one_time_purchase);
        freeForNewUserBtn.setSelected(true);
        oneTimeBtn.setSelected(false);
        freeForNewUserBtn.setOnClickListener(v -> selectNewUserPlan(freeForNewUserBtn, oneTimeBtn, oneTimeText, v));
        oneTimeBtn.setOnClickListener(v -> selectOneTimePlan(oneTimeBtn, freeForNewUserBtn, oneTimeText, v));
        findViewById(R.id.btn_vip_close).setOnClickListener(this::onCloseClicked);
        // Reads the selection state of the new-user button at click time, which decides the
        // purchase type.
        findViewById(R.id.btn_continue).setOnClickListener(v -> onContinueClicked(freeForNewUserBtn, v));

        arrowHeadView = findViewById(R.id.view_continue_arrow_head);
        // The arrow slides from 8 dp left back to 0 and reverses forever, with an overshoot at
        // each end.
        Animation hintTranslateAnimation = new TranslateAnimation(-DensityUtil.dp2px(this, 8f), 0, 0, 0);
        hintTranslateAnimation.setRepeatCount(Animation.INFINITE);
        hintTranslateAnimation.setRepeatMode(Animation.REVERSE);
        hintTranslateAnimation.setInterpolator(new OvershootInterpolator());
        hintTranslateAnimation.setDuration(500);
        arrowHeadView.startAnimation(hintTranslateAnimation);
        lightView = findViewById(R.id.light);
        // The light sweeps from 0 to the full screen width every 3 s and restarts from the left,
        // using the default repeat mode.
        Animation anim = new TranslateAnimation(0, DensityUtil.getScreenWidth(this), 0, 0);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        lightView.startAnimation(anim);
    }

    /**
     * Shrinks funcView to a square only when its bottom plus a 12 dp gap passes the other view's
     * top. For example, funcTop 100, otherTop 500 and 12 dp = 36 px at density 3 give a 364 px
     * square.
     */
    private void zoomInView(View funcView, View anotherView) {
        if (funcView.getTop() + funcView.getHeight() + DensityUtil.dp2px(getApplicationContext(), 12f) > anotherView.getTop()) {
            int height = anotherView.getTop() - funcView.getTop() - DensityUtil.dp2px(getApplicationContext(), 12f);
            ViewGroup.LayoutParams lp = funcView.getLayoutParams();
            lp.height = height;
            lp.width = height;
            funcView.setLayoutParams(lp);
            AdTestMode.log("fit_test", "func zoom in");
        }
    }

    // Fits the layout to small screens: hides the one-time button and tightens margins when the function view overlaps the buttons.
    private void adjustMargins(View funcView, View oneTimeBtn, View freeForNewUserBtn) {
        // funcBottom includes the 12 dp gap. For example, top 200, height 600 and 36 px give 836,
        // so a one-time button at top 800 is hidden.
        int funcBottom = funcView.getTop() + funcView.getHeight() + DensityUtil.dp2px(getApplicationContext(), 12f);
        int oneTimeTop = oneTimeBtn.getTop();
        int newUserTop = freeForNewUserBtn.getTop();
        if (funcBottom > oneTimeTop) {
            oneTimeBtn.setVisibility(View.GONE);
            AdTestMode.log("fit_test", "one time gone");
            // Compares against newUserTop, read before the one-time button was hidden, so both
            // checks use the same pre-change layout.
            if (funcBottom > newUserTop) {
                View closeBtn = findViewById(R.id.btn_vip_close);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeBtn.getLayoutParams();
                lp.topMargin = DensityUtil.dp2px(this, 6f);
                closeBtn.setLayoutParams(lp);

                lp = (ViewGroup.MarginLayoutParams) funcView.getLayoutParams();
                lp.topMargin = DensityUtil.dp2px(this, 2f);
                funcView.setLayoutParams(lp);

                lp = (ViewGroup.MarginLayoutParams) subPriceText.getLayoutParams();
                lp.bottomMargin = 0;
                subPriceText.setLayoutParams(lp);

                lp = (ViewGroup.MarginLayoutParams) freeForNewUserBtn.getLayoutParams();
                lp.bottomMargin = DensityUtil.dp2px(this, 14f);
                freeForNewUserBtn.setLayoutParams(lp);
                AdTestMode.log("fit_test", "margin small");
                // Posted again so the zoom reads positions after the new margins have been laid
                // out.
                oneTimeBtn.post(() -> {
                    zoomInView(funcView, freeForNewUserBtn);
                });
            } else {
                // delta is the spare gap plus 20 dp. For example, 900 - 860 + 60 = 100, which
                // gives a 30 px top margin.
                centerViewWithMargin(funcView, newUserTop - funcBottom + DensityUtil.dp2px(getApplicationContext(), 20f));
            }
        } else {
            centerViewWithMargin(funcView, oneTimeTop - funcBottom + DensityUtil.dp2px(getApplicationContext(), 20f));
        }
    }

    /**
     * The selected flag set here is the only state onContinueClicked checks to pick the plan.
     */
    private void selectNewUserPlan(View selectedBtn, View unselectedBtn, TextView unselectOneTimeText, View v) {
        selectedBtn.setSelected(true);
        unselectedBtn.setSelected(false);
        newUserFreeText.getPaint().setFakeBoldText(true);
        unselectOneTimeText.getPaint().setFakeBoldText(false);
    }

    private void selectOneTimePlan(View selectedBtn, View unselectedBtn, TextView unselectOneTimeText, View v) {
        selectedBtn.setSelected(true);
        unselectedBtn.setSelected(false);
        newUserFreeText.getPaint().setFakeBoldText(false);
        unselectOneTimeText.getPaint().setFakeBoldText(true);
    }

    private void onCloseClicked(View v) {
        closeVip();
    }

    private void onContinueClicked(View newUserBtn, View v) {
        // Ignores taps while the spinner shows, so a second purchase cannot start during billing.
        if(continueLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        // Each tap builds a fresh callback bound to this activity.
        VipManager.PurchaseCallback purchaseCallback = new VipActivityPurchaseCallback(this);
        if (newUserBtn.isSelected()) {
            VipManager.purchaseSubscription(this, productId, purchaseCallback);
        } else {
            VipManager.purchaseOneTime(this, purchaseCallback);
        }
    }

    final void showLoading() {
        // INVISIBLE rather than GONE keeps the content's space, so the button area does not
        // collapse under the spinner.
        continueContent.setVisibility(View.INVISIBLE);
        continueLoading.setVisibility(View.VISIBLE);
    }

    protected void finishWithAnimation() {
        finish();
        // Must follow finish(); 0 means no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.vip_activity_close);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = BaseActivity.mainColor;
        // The same color is passed for both system bars.
        BaseActivity.applySystemBarColors(this, color, color);
        setContentView(R.layout.abc_activity_vip);
        initViews();
        postAdjustLayout();
        updatePriceText();
        // Shows the cached price at once; refreshPriceLabel rewrites it after the query reports
        // the one-time SKU.
        oneTimePriceText.setText("Only " + VipManager.getOneTimePrice(getApplicationContext()));
        VipManager.queryPrices(getApplicationContext(), productId, new VipManager.PriceCallback() {
            private void refreshPriceLabel() {
                oneTimePriceText.setText("Only " + VipManager.getOneTimePrice(getApplicationContext()));
            }
            @Override
            public void onOneTimeSkuReady() {
                // Marshals to the UI thread because the text views may only be touched there.
                runOnUiThread(this::refreshPriceLabel);
            }

            @Override
            public void onSubSkuReady(String unused) {
                // Reuses the overridable updatePriceText, so subclasses get their own wording on
                // refresh too.
                runOnUiThread(PAVipActivity.this::updatePriceText);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipManager.clearPendingCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The yearly subscription is the default product; a subclass overrides this.
     */
    protected String getProductId() {
        return "photoeditor_year_sub";
    }

    /**
     * The close button routes here rather than straight to finishWithAnimation, so subclasses can
     * change closing without touching back handling.
     */
    protected void closeVip() {
        finishWithAnimation();
    }

    protected void updatePriceText() {
        // Each line is prefix, space, price, then the suffix with no space before it; an empty
        // price leaves just the prefix and suffix.
        newUserDescText.setText(String.format("%s %s%s", getResources().getString(R.string.vip_sub_des), VipManager.getSubPrice(this, productId), getResources().getString(R.string.vip_sub_des_year)));
        subPriceText.setText(String.format("%s %s%s", getResources().getString(R.string.vip_sub_price_7_free_try), VipManager.getSubPrice(this, productId), getResources().getString(R.string.vip_sub_price_year)));
    }

}
