package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

/**
 * Bottom sheet with a four-step slider for the article text size: 0 small, 1 medium (the
 * default), 2 large, 3 largest. Each step is saved under Constants.SP_FONT_SIZE at once and passed
 * to onSeekProgress, so the page changes while the slider moves.
 */
public abstract class ChangeTextSizeDialog extends Dialog {

    private static final int DEFAULT_SIZE = 1;
    private static final int MAX_SIZE = 3;

    private Context context;
    private SeekBar sb_text_size;
    private TextView tv_text_size_title;
    private TextView tv_text_size_done;
    private TextView[] sizeLabels;

    public ChangeTextSizeDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_text_size, null);
        tv_text_size_title = view.findViewById(R.id.tv_text_size_title);
        tv_text_size_done = view.findViewById(R.id.tv_text_size_done);
        sb_text_size = view.findViewById(R.id.sb_text_size);
        sizeLabels = new TextView[]{
                view.findViewById(R.id.tv_text_size_small),
                view.findViewById(R.id.tv_text_size_medium),
                view.findViewById(R.id.tv_text_size_large),
                view.findViewById(R.id.tv_text_size_largest)};
        switchLanguage();

        sb_text_size.setMax(MAX_SIZE);
        int saved = SPUtils.getInt(context, Constants.SP_FONT_SIZE, DEFAULT_SIZE);
        // A stored value outside 0..3 is shown as the default.
        sb_text_size.setProgress(saved < 0 || saved > MAX_SIZE ? DEFAULT_SIZE : saved);
        markLabel(sb_text_size.getProgress());
        // Registered after the initial setProgress, so opening the sheet saves nothing.
        sb_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SPUtils.saveInt(context, Constants.SP_FONT_SIZE, progress);
                markLabel(progress);
                onSeekProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tv_text_size_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ActionSheetDialog.setBottomContent(this, view);
    }

    private void switchLanguage() {
        boolean en = SPUtils.getLang() == Constants.LANGUAGE_EN;
        tv_text_size_title.setText(context.getString(en ? R.string.text_size_title_en : R.string.text_size_title));
        tv_text_size_done.setText(context.getString(en ? R.string.text_size_done_en : R.string.text_size_done));
        int[] labels = en ? new int[]{R.string.text_size_small_en, R.string.text_size_medium_en, R.string.text_size_large_en, R.string.text_size_largest_en}
                : new int[]{R.string.text_size_small, R.string.text_size_medium, R.string.text_size_large, R.string.text_size_largest};
        for (int i = 0; i < sizeLabels.length; i++) {
            sizeLabels[i].setText(context.getString(labels[i]));
        }
    }

    /**
     * The label of the chosen step is drawn red, the others grey.
     */
    private void markLabel(int progress) {
        for (int i = 0; i < sizeLabels.length; i++) {
            sizeLabels[i].setTextColor(context.getColor(i == progress ? R.color.red : R.color.talk_class_uncheck));
        }
    }

    /**
     * Called with the new step, 0 to 3, after it has been saved.
     */
    public abstract void onSeekProgress(int progress);
}
