/*
 * getView builds a new vertical layout on each call: the numbered stem rendered from HTML, then an
 * answer area chosen by mQuestionItem.type. Choices are RadioButtons in a RadioGroup or CheckBoxes
 * in a plain LinearLayout, each tagged with its answer value. Fill and all other types get
 * EditTexts that share one TextWatcher. Every change rebuilds the whole answer from the current
 * views and sends it through postAnswer, so receivers get the full answer each time. An empty list
 * means nothing is checked or every field is blank.
 */
package com.weldemex.kuozhi.v3.view.test;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.test.QuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.utils.html.EduImageGetterHandler;
import com.weldemex.kuozhi.clean.utils.html.EduTagHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utils.ConvertUtils;

/**
 * One question, numbered index + 1: its stem, then what answers it by its type: choices (one for
 * single choice and true/false, any for the others), a field a blank (the stem's runs of "_"),
 * or a text for an essay. Each answer given is posted as MessageEvent(Pair(question, answer),
 * ANSWER); a choice's answer is its index ("0" for A), true/false's "1" or "0".
 */
public class QuestionWidget {
    public static final int ANSWER = 40;

    private final Context mContext;
    private final QuestionItem mQuestionItem;
    private final int mIndex;

    public QuestionWidget(Context context, QuestionItem questionItem, int index) {
        mContext = context;
        mQuestionItem = questionItem;
        mIndex = index;
    }

    public View getView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ConvertUtils.dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        TextView stem = new TextView(mContext);
        stem.setId(R.id.tv_question_stem);
        stem.setTextSize(16);
        // The number is plain text in front of the HTML stem, so index 0 reads "1. ".
        SpannableStringBuilder text = new SpannableStringBuilder((mIndex + 1) + ". ");
        text.append(Html.fromHtml(mQuestionItem.getStem(), new EduImageGetterHandler(mContext, stem), new EduTagHandler()));
        stem.setText(text);
        layout.addView(stem);
        switch (mQuestionItem.type) {
            case single_choice:
            case determine:
                layout.addView(createChoices(true));
                break;
            case choice:
            case uncertain_choice:
                layout.addView(createChoices(false));
                break;
            case fill:
                // Blanks are runs of three or more underscores. The -1 limit keeps trailing empty
                // parts, so a stem "a___b___" splits into three parts and gets two fields. A stem
                // without such runs still gets one field.
                layout.addView(createFields(Math.max(1, mQuestionItem.getStem().split("_{3,}", -1).length - 1), false));
                break;
            default:
                // Every other type, essays included, gets a single multi-line field.
                layout.addView(createFields(1, true));
        }
        return layout;
    }

    private ViewGroup createChoices(boolean single) {
        boolean determine = mQuestionItem.type == QuestionType.determine;
        // True/false builds its two labels from string resources; the other choice types need a
        // choices list in metas.
        List<String> choices = determine
                ? Arrays.asList(mContext.getString(R.string.testpaper_true), mContext.getString(R.string.testpaper_false))
                : mQuestionItem.metas.get("choices");
        // A RadioGroup keeps at most one button checked, while the plain LinearLayout lets any
        // number of CheckBoxes be checked.
        LinearLayout group = single ? new RadioGroup(mContext) : new LinearLayout(mContext);
        group.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < choices.size(); i++) {
            CompoundButton button = single ? new RadioButton(mContext) : new CheckBox(mContext);
            // For true/false, 1 - i tags the first button (true) "1" and the second "0". Other
            // choices are tagged with their index.
            String value = determine ? String.valueOf(1 - i) : String.valueOf(i);
            button.setTag(value);
            // Letters follow the index, so the third choice reads "C. " before its HTML text.
            button.setText(determine ? choices.get(i) : TextUtils.concat((char) ('A' + i) + ". ", Html.fromHtml(choices.get(i))));
            button.setOnCheckedChangeListener((view, checked) -> {
                // For multiple answers, each toggle rescans every button, so the list holds all
                // checked tags in display order, for example ["0", "2"] for A and C. It is empty
                // once the last box is unchecked.
                if (!single) {
                    List<String> answer = new ArrayList<>();
                    for (int j = 0; j < group.getChildCount(); j++) {
                        CompoundButton choice = (CompoundButton) group.getChildAt(j);
                        if (choice.isChecked()) {
                            answer.add((String) choice.getTag());
                        }
                    }
                    postAnswer(answer);
                } else if (checked) {
                    postAnswer(new ArrayList<>(Collections.singletonList(value)));
                }
            });
            group.addView(button);
        }
        return group;
    }

    private ViewGroup createFields(int count, boolean essay) {
        LinearLayout fields = new LinearLayout(mContext);
        fields.setOrientation(LinearLayout.VERTICAL);
        // One watcher serves every field, so an edit in any field rebuilds the answer from all of
        // them.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<String> answer = new ArrayList<>();
                for (int i = 0; i < fields.getChildCount(); i++) {
                    // Trimmed texts keep their positions, so an empty second blank gives ["a", "",
                    // "c"].
                    answer.add(((EditText) fields.getChildAt(i)).getText().toString().trim());
                }
                // If every field is blank after trimming, an empty list is posted rather than a
                // list of empty strings.
                if (TextUtils.join("", answer).isEmpty()) {
                    answer.clear();
                }
                postAnswer(answer);
            }
        };
        for (int i = 0; i < count; i++) {
            EditText field = new EditText(mContext);
            if (essay) {
                field.setMinLines(5);
                field.setGravity(Gravity.TOP | Gravity.START);
                field.setHint(R.string.testpaper_essay_hint);
            } else {
                field.setSingleLine();
                // Blank hints are numbered from 1 through the testpaper_blank format.
                field.setHint(mContext.getString(R.string.testpaper_blank, i + 1));
            }
            field.addTextChangedListener(watcher);
            fields.addView(field);
        }
        return fields;
    }

    private void postAnswer(List<String> answer) {
        // Every answer goes out on the default EventBus, and receivers tell questions apart by the
        // QuestionItem in the pair.
        EventBus.getDefault().post(new MessageEvent<>(Pair.create(mQuestionItem, answer), ANSWER));
    }
}
