/*
 * Variant of the VIP screen that sells the weekly subscription. It swaps the product id, the
 * new-user free label and both price lines to weekly wording, while the base screen keeps the
 * layout, plan switching and purchase flow.
 */
package photoeditor.photoart.effect.photoedit.libcommon.vip;

import android.os.Bundle;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class PALaunchVipActivity extends PAVipActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newUserFreeText.setText(R.string.vip_sub_new_user_free);
    }

    /**
     * Runs from the base class field initializer before this subclass is constructed, so it must
     * not read subclass fields. Returning a constant is what makes productId the weekly id.
     */
    @Override
    protected String getProductId() {
        return "photoeditor_week_sub";
    }

    @Override
    protected void updatePriceText() {
        // Both lines read as prefix, space, price, then the suffix with no space before it.
        newUserDescText.setText(String.format("%s %s%s", getResources().getString(R.string.vip_sub_new_user_describe), VipManager.getSubPrice(this, productId), getResources().getString(R.string.vip_sub_new_user_describe2)));
        int res = R.string.vip_sub_price_week;
        subPriceText.setText(String.format("%s %s%s", getResources().getString(R.string.vip_sub_price_3_free_try), VipManager.getSubPrice(this, productId), getResources().getString(res)));
    }

}
