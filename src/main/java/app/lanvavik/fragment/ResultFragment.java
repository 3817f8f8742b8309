/*
 * Renders the result entries of a TabResultData into a vertical container, inflating one row per
 * entry. setData must run before the view is created, because onViewCreated renders at once and
 * loops over the array. Entries scored -1 or 0 become text blocks with an optional title and HTML
 * description. Every other entry becomes a score row showing the number and its title.
 */
package app.lanvavik.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.ResultData;
import com.velviria.lib.jieyizhuanqu.bean.TabResultData;

import lib.common.util.AppUtils;

/**
 * 解析结果
 */

public class ResultFragment extends Fragment {
    public LinearLayout resultContainer;
    public NestedScrollView scrollView;

    /**
     * Filled by setData and read only by renderResults; it stays null until setData is called.
     */
    public ResultData[] results;

    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view is not attached to the container here.
        return inflater.inflate(R.layout.lanvavik_fragment_result, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        renderResults();
    }

    public final void initViews(View view) {
        resultContainer = view.findViewById(R.id.result_content_list);
        scrollView = view.findViewById(R.id.NestedScrollView);
    }

    public ResultFragment setSubtitle(String text) {
        return this;
    }

    public ResultFragment setData(TabResultData tabResultData) {
        this.results = tabResultData.getData();
        return this;
    }

    public final void renderResults() {
        View itemView;
        TextView scoreCase;
        TextView scoreTitle;
        // A single params object, match-parent width and wrap-content height with a 20 dp top
        // margin, is shared by every row added below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, AppUtils.dpToPx(getContext(), 20), 0, 0);
        for (ResultData result : results) {
            // A score of -1 or 0 means a text result; any other value, such as 85, produces a
            // score row that shows "85".
            if (result.getScore() == -1 || result.getScore() == 0) {//文字结果
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_zhuanqu_result_view_item, resultContainer, false);
                String title = result.getTitle();
                TextView resultTitle = itemView.findViewById(R.id.result_title);
                // An empty title hides the title view instead of leaving a blank line.
                if (title.isEmpty()) {
                    resultTitle.setVisibility(View.GONE);
                } else {
                    resultTitle.setText(title);
                }
                StringBuilder contentBuilder = new StringBuilder();
                String[] content = result.getDescription();
                for (int i = 0; i < content.length; i++) {
                    contentBuilder.append("　　");
                    contentBuilder.append(content[i]);
                    if (i != content.length - 1) {
                        contentBuilder.append("<br>");
                    }
                }
                ((TextView)itemView.findViewById(R.id.result_content)).setText(Html.fromHtml(contentBuilder.toString()));
                ((TextView)itemView.findViewById(R.id.result_content)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {//分数结果
                itemView =  LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_result_score_item, resultContainer, false);
                scoreCase = itemView.findViewById(R.id.score);
                scoreTitle = itemView.findViewById(R.id.score_title);
                scoreCase.setText(String.valueOf(result.getScore()));
                scoreTitle.setText(result.getTitle());
            }
            resultContainer.addView(itemView, params);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
