/*
 * Builds the app's prompt and choice dialogs on a real activity and taps their views to check what
 * each listener is handed. Dialog views are found by their text with a depth-first search from the
 * window's decor view. The main looper is run after each tap, so posted work has happened before
 * calls is checked.
 */
package com.weibo.saturn.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.utils.PromptDialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    private Activity activity;
    /**
     * Holds listener calls in the order they arrive; each test reads the first entry.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() {
        // A fresh AppCompatActivity per test is the context for every dialog.
        activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null if nothing under the view matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void footButtonsShowTextsAndReportWhichWasTapped() {
        Dialog dialog = PromptDialogUtils.PromptDialogBuilder.createWithFootListener(activity,
                new PromptDialogUtils.OnFootClickListener() {
                    @Override
                    public void onFootClick(boolean right, boolean middle, boolean left) {
                        // Records the three flags in right, middle, left order.
                        calls.add(right + "," + middle + "," + left);
                    }
                }).setTitle("权限说明").setMessage("需要存储权限").setLeftButtonText("取消")
                .setRightButtonText("确定").showDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(findText(root, "权限说明") != null);
        assertTrue(findText(root, "需要存储权限") != null);
        assertTrue(findText(root, "取消") != null);
        // Tapping the right button's text should report right only, and the dialog should then be
        // dismissed.
        findText(root, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true,false,false", calls.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceListReportsTheTappedItem() {
        PromptDialogUtils.ChoiceItem first = new PromptDialogUtils.ChoiceItem();
        first.text = "举报";
        PromptDialogUtils.ChoiceItem second = new PromptDialogUtils.ChoiceItem();
        second.text = "删除";
        Dialog dialog = PromptDialogUtils.PromptDialogBuilder.createWithItemListener(activity,
                new PromptDialogUtils.OnItemClickListener() {
                    @Override
                    public void onItemClick(PromptDialogUtils.ChoiceItem item, View v) {
                        // A tap on an item should call onItemClick with that item rather than
                        // onTextClick; an onTextClick call would put "text 删除" first instead.
                        calls.add(item.text);
                    }

                    @Override
                    public void onTextClick(String text, View v) {
                        calls.add("text " + text);
                    }
                }).setChoices(new PromptDialogUtils.ChoiceItem[]{first, second}).showDialog();
        // Taps the second item, so the reported item is the tapped one and not simply the first.
        findText(dialog.getWindow().getDecorView(), "删除").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除", calls.get(0));
    }

    @Test
    public void choiceDialogPassesTheButtonIndexAndData() {
        android.support.v7.app.AlertDialog dialog = DialogUtils.createChoiceDialog(activity, "权限说明", "text",
                new String[]{"去设置", "退出"}, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which, Object data) {
                        calls.add(which + " " + data);
                    }
                }, "main");
        dialog.show();
        // The negative button reports which 1 and passes through the data given last to
        // createChoiceDialog, here "main".
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 main", calls.get(0));
    }
}
