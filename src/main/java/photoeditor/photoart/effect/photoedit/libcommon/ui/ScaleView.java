/*
 * Ratio picker panel. initContent fills a horizontal RecyclerView with a ScaleAdapter, and the
 * public methods pass a listener and the original-mode choice to that adapter.
 */
package photoeditor.photoart.effect.photoedit.libcommon.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ScaleAdapter;

import photoeditor.photoart.effect.photoedit.libcommon.R;

public class ScaleView extends FuncView {

    /**
     * Declared without an initializer because initContent assigns it during the superclass
     * constructor; an initializer would reset it to null afterwards.
     */
    private ScaleAdapter scaleAdapter;

    public ScaleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_func_ratio;
    }

    @Override
    protected void initContent() {
        RecyclerView ratioList = (RecyclerView) findViewById(R.id.list_scale);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ratioList.setAdapter(scaleAdapter = new ScaleAdapter(getContext()));
    }

    public void setOnScaleListener(ScaleAdapter.ScaleListener listener) {
        if (scaleAdapter != null) {
            scaleAdapter.setScaleListener(listener);
        }
    }

    public void setOriginalMode(boolean isOriginal) {
        // Index 0 counts as original mode. Example: with 3 selected and isOriginal false nothing
        // changes; isOriginal true selects 0; leaving original from 0 selects 1.
        if (scaleAdapter != null && isOriginal != (scaleAdapter.getSelected() == 0)) {
            scaleAdapter.select(isOriginal ? 0 : 1, false);
        }
    }
}
