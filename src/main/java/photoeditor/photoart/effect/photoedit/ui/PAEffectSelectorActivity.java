/*
 * Shows the effect catalogue as a two-column grid. Choosing an effect stores its index in the
 * static PAAbsEffectActivity.selectedIndex and then opens the effect photo picker, so the effect
 * screen reached later relies on that field being set first. Back only finishes this screen.
 */
package photoeditor.photoart.effect.photoedit.ui;

import effectres.EffectRes;
import effectres.EffectCatalog;

import effectlist.EffectAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libeffect.ui.activity.PAAbsEffectActivity;

public class PAEffectSelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.abc_activity_effect_selector);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClicked(v));
        RecyclerView list = findViewById(photoeditor.photoart.effect.photoedit.libeffect.R.id.effect_selector_list);

        GridLayoutManager layout = new GridLayoutManager(this, 2);
        list.setLayoutManager(layout);

        EffectCatalog repository = new EffectCatalog();
        // The catalogue is loaded before getEffects() is read, and that list is handed to the
        // adapter once.
        repository.load();
        EffectAdapter adapter = new EffectAdapter(this, repository.getEffects());
        adapter.setOnItemClickListener((item, position) -> onEffectSelected(item, position));
        list.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onEffectSelected(EffectRes item, int position) {
        // Passed through a static field rather than the intent. The value lives only in this
        // process and is overwritten by each later choice.
        PAAbsEffectActivity.selectedIndex = position;
        Intent intent = new Intent(this, PAEffectPhotoPickerActivity.class);
        startActivity(intent);
    }

}
