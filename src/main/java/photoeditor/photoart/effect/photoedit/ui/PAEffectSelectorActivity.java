package photoeditor.photoart.effect.photoedit.ui;

import effect.EffectItem;
import effect.EffectRepository;

import effectlist.EffectAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photoeditor.photoart.effect.photoedit.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libeffect.R;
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

        EffectRepository repository = new EffectRepository();
        repository.load();
        EffectAdapter adapter = new EffectAdapter(this, repository.getItems());
        adapter.setOnItemClickListener((item, position) -> onEffectSelected(item, position));
        list.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onEffectSelected(EffectItem item, int position) {
        PAAbsEffectActivity.selectedIndex = position;
        Intent intent = new Intent(this, PAEffectPhotoPickerActivity.class);
        startActivity(intent);
    }

}
