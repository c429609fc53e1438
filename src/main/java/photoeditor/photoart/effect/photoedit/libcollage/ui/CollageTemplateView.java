/*
 * Shows the collage templates in a horizontal list, backed by a CollageTemplateAdapter built from
 * the CollageConfig passed in. Template selections come from the adapter, and
 * setOnTemplateListener only forwards the listener to it.
 */
package photoeditor.photoart.effect.photoedit.libcollage.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.CollageConfig;
import adapter.CollageTemplateAdapter;
import adapter.CollageTemplateAdapter.OnTemplateSelectedListener;

import photoeditor.photoart.effect.photoedit.libcollage.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.FuncView;

public class CollageTemplateView extends FuncView {
    private CollageConfig collageConfig;
    private CollageTemplateAdapter templateAdapter;

    public CollageTemplateView(Context context, CollageConfig collageConfig) {
        super(context);
        // This must be set before setupList runs, because the adapter is built from this field.
        this.collageConfig = collageConfig;
        setupList();
    }

    private void setupList(){
        RecyclerView listTemplate = findViewById(R.id.list_template);
        listTemplate.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        templateAdapter = new CollageTemplateAdapter(getContext(), collageConfig);
        listTemplate.setAdapter(templateAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_view_collage_func_template;
    }

    public void setOnTemplateListener(OnTemplateSelectedListener listener){
        // templateAdapter is created in the constructor, so this is valid at any time after
        // construction.
        templateAdapter.setOnTemplateSelectedListener(listener);
    }
}
