/*
 * Sticker picker panel. A ViewPager shows one page per sticker group from
 * MaterialConfig.getStickers(), each page a five-column grid of stickers, and a horizontal
 * indicator list follows the current page. Paging updates the indicator, tapping an indicator
 * scrolls the pager, and sticker taps go both to an OnStickerListener and to the onItemPicked
 * hook. The constructor builds the pager and indicator first, then jumps to the requested group if
 * one is given.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import effects.LookupFilter;

import app.material.MaterialConfig;
import app.material.MaterialGroup;
import app.ui.adapter.StickerAdapter;
import app.ui.adapter.StickerIndicatorAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class StickerPagerView extends FuncView {

    /**
     * Raw list shared by the pager adapter, the indicator adapter and selectCategory; elements are
     * cast to MaterialGroup when read.
     */
    private List categories;

    private ViewPager pager;
    private StickerIndicatorAdapter indicatorAdapter;

    private OnStickerListener stickerListener;

    public interface OnStickerListener {
        void onStickerSelected(LookupFilter sticker);
    }

    public StickerPagerView(Context context) {
        // A null group makes selectCategory return at once, so the pager stays on its first page.
        this(context, null);
    }

    public StickerPagerView(Context context, MaterialGroup group) {
        super(context);
        setupWith(group);
    }

    private void setupWith(MaterialGroup group) {
        setupPager();
        selectCategory(group);
    }

    private void setupPager() {
        // Read before the adapters are created, since getCount and the indicator adapter both use
        // this list.
        categories = MaterialConfig.getStickers();

        pager = (ViewPager) findViewById(R.id.pager_sticker);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes any notifyDataSetChanged rebuild every page instead of
                // reusing existing ones.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MaterialGroup category = (MaterialGroup) categories.get(position);
                // A fresh page with its own StickerAdapter is built each time the pager
                // instantiates this position; destroyItem removes it again.
                View view = createPage(category);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guarded because setupIndicator runs only after this listener is registered.
                if (indicatorAdapter != null) {
                    indicatorAdapter.setCurrentPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupIndicator();
    }

    private View createPage(MaterialGroup category) {
        // Inflated against this view to get layout params but not attached; instantiateItem adds
        // it to the pager container.
        View page = LayoutInflater.from(getContext()).inflate(R.layout.abc_item_pager, this, false);
        RecyclerView pageList = (RecyclerView) page.findViewById(R.id.content_list);
        pageList.setLayoutManager(new GridLayoutManager(getContext(), 5));

        final StickerAdapter adapter = new StickerAdapter(getContext(), category);
        adapter.setStickerListener(new StickerAdapter.StickerListener() {
            @Override
            public void onStickerSelected(LookupFilter lookupFilter) {
                // Calls the onShow hook, which is empty unless a subclass overrides it, before
                // notifying the external listener.
                StickerPagerView.this.onShow();

                if (stickerListener != null) {
                    stickerListener.onStickerSelected(lookupFilter);
                }
            }

            @Override
            public void onStickerChosen(LookupFilter lookupFilter) {
                // Passes the page's adapter and the fixed type string to the onItemPicked hook.
                onItemPicked(lookupFilter, adapter, "Stickers");
            }
        });
        pageList.setAdapter(adapter);
        return page;
    }

    private void setupIndicator() {
        RecyclerView indicator = (RecyclerView) findViewById(R.id.pager_indicator);
        indicator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        indicatorAdapter = new StickerIndicatorAdapter(getContext(), categories);
        indicator.setAdapter(indicatorAdapter);
        indicatorAdapter.setIndicatorListener(new StickerIndicatorAdapter.IndicatorListener() {
            @Override
            public void onIndicatorClick(MaterialGroup category, int position) {
                if (pager != null) {
                    // Smooth scroll; the resulting onPageSelected moves the indicator too.
                    pager.setCurrentItem(position, true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_sticker;
    }

    public void setOnStickerListener(OnStickerListener listener) {
        this.stickerListener = listener;
    }

    public void selectCategory(final MaterialGroup category) {
        if (category == null) {
            return;
        }
        
        // The identity check skips the jump when the group is already on screen. Example: with
        // groups A, B and C on page 0, selecting C finds index 2 and jumps there without
        // animation.
        if (categories.get(pager.getCurrentItem()) != category) {
            int indexOfCategory = categories.indexOf(category);
            pager.setCurrentItem(indexOfCategory, false);
        }
    }
}
