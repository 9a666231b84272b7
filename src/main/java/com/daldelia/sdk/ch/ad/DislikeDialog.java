/*
 * A dislike dialog for the ad SDK that builds its layout in code: a vertical list with one text
 * row per filter word given at construction. A click passes that row's word to whatever listener
 * setOnDislikeItemClick last set, if any, and dismisses the dialog in every case.
 */
package com.daldelia.sdk.ch.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * 自定义的不喜欢原因对话框: 列出原因, 选中一个后回报并关闭
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private final List<FilterWord> mWords;
    /**
     * Can be set or replaced after the dialog is built, since each click reads the field when it
     * happens.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        mWords = words;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick click) {
        mOnDislikeItemClick = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // The word list is read only when the dialog is created; an empty list gives an empty
        // dialog, and a null list throws here.
        for (final FilterWord word : mWords) {
            TextView tv = new TextView(getContext());
            tv.setText(word.getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            });
            list.addView(tv);
        }
        setContentView(list);
    }
}
