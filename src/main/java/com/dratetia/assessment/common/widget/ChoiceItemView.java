package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.model.ChoiceItemData;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.utils.AssessmentTextRenderer;

public class ChoiceItemView extends LinearLayout implements ValueCallback2<ChoiceItemData> {
    private TextView choiceView;
    /**
     * Row index read back by ChoiceDialog on tap to record the selection.
     */
    private int position;
    private boolean selected;

    public ChoiceItemView(Context context) {
        this(context, null, 0);
    }

    public ChoiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, R.layout.choice_row_item);
    }

    private void initView(Context context, int layout) {
        inflate(context, layout, this);
        choiceView = findViewById(R.id.choice);
    }

    @Override
    public void onValue(ChoiceItemData value) {
        // Bold is added for a selected choice and cleared otherwise, since views are reused.
        if (selected) {
            choiceView.setTypeface(choiceView.getTypeface(), Typeface.BOLD);
        } else {
            choiceView.setTypeface(Typeface.create(choiceView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        }

        String choiceType = value.getChoiceType();
        String valueChoiceLabel = value.getChoiceLabel();
        // With an empty label, or a type other than the two handled, the text is left as it was,
        // which on a reused view is the previous row's text.
        if (!TextUtils.isEmpty(valueChoiceLabel)) {
            boolean equation = "eqlabel".equalsIgnoreCase(choiceType);
            if (equation) {
                // Selected equation rows use the selection colour resource, and the others use the
                // primary text colour.
                int color = selected ? R.color.key_bg_select : ContentSpanHelper.getPrimaryTextColorRes();
                AssessmentTextRenderer.getInstance().setHtmlText(choiceView, valueChoiceLabel, color);
            } else if ("text".equalsIgnoreCase(choiceType)) {
                choiceView.setText(valueChoiceLabel);
            }
        }
    }

    /**
     * Must be called before onValue, which reads selected to choose weight and colour. It returns
     * this so binding code can chain the two calls.
     */
    public ChoiceItemView configure(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
