/*
 * Builds the shared dialog fragments on a bare AppCompatActivity and checks what the screens
 * depend on. It checks which parts a null or empty text hides, that a click calls back and
 * dismisses, that a repeated show adds no second fragment, and that the birthday picker keeps a
 * valid date. Every show and click is followed by idling the main looper, because fragment
 * transactions and dismissals are posted rather than run at once. The exit-user screen is started
 * as an activity with empty extras.
 */
package com.normevik.modulebase.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shared dialogs as the screens build them: shown on an activity, with the texts, hidden parts
 * and answers the callers rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDialogsTest {
    private AppCompatActivity activity;
    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Shows the dialog and runs the pending transaction. getDialog only has a value once the
     * fragment has been created, so the idle must come before the assert.
     */
    private void show(BaseDialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void hintAndLoadingDialogs() {
        // The asserts below expect a null title to leave the title view GONE and a null cancel
        // text to leave the cancel view INVISIBLE.
        HintDataDialogFragment hint = HintDataDialogFragment.newInstance().setTitle(null)
                .setContent("Delete the device?", true).setCancel(null, 0).setOk("Delete", Color.RED)
                .setBottom(true)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        answers.add("ok");
                    }
                });
        show(hint);
        View root = hint.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_hint_data_title).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_hint_data_cancel).getVisibility());
        assertEquals("Delete the device?", ((TextView) root.findViewById(R.id.tv_hint_data_context)).getText().toString());
        root.findViewById(R.id.tv_hint_data_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ok"), answers);
        // Clicking OK both calls the listener and dismisses, so no fragment remains under its tag.
        assertFalse(hint.isShow());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment"));

        LoadingIosDialogFragment loading = LoadingIosDialogFragment.newInstance();
        loading.show(activity.getSupportFragmentManager());
        // The second show, made while the first is still pending, must not add another fragment;
        // the manager ends up holding one.
        loading.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertTrue(loading.isShow());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        loading.dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing and idling removes the fragment, which leaves the manager empty.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void listAndBirthdayPickers() {
        List<DialogStringImageAdapter.DialogStringImageBean> list = Arrays.asList(
                new DialogStringImageAdapter.DialogStringImageBean("Manual", 0),
                new DialogStringImageAdapter.DialogStringImageBean("Scan", 2));
        // No title is set on this dialog, so its title view stays GONE.
        ShowListDialogFragment listDialog = OpenPhotoDialogFragment.newInstance().setBackground(true).setBottom(true)
                .setCancel("", 0).setList(list).setOnDialogListener(position -> answers.add("item " + position));
        show(listDialog);
        View root = listDialog.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_show_list_title).getVisibility());
        RecyclerView rv = root.findViewById(R.id.rv_show_list);
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 600, rv.getMeasuredHeight());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Clicking the second row reports position 1 and closes the dialog.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("item 1"), answers);
        assertFalse(listDialog.isShow());

        // Moving the year off a leap year keeps the day inside February.
        SetBirthDialogFragment birth = SetBirthDialogFragment.newInstance().setTitle("Birthday").setCancel("", 0).setOk("", 0)
                .setTime("2000-02-29", "1900-01-01").setOnBirthChangeListener(answers::add);
        show(birth);
        WheelView year = birth.requireView().findViewById(R.id.wv_select_year);
        assertEquals(100, year.getCurrentItem());
        year.setCurrentItem(101);
        birth.requireView().findViewById(R.id.btn_pop_query).performClick();
        ShadowLooper.idleMainLooper();
        // The date is at index 1 because "item 1" from the list dialog is already at index 0. 2001
        // has no 29 February, so the day drops to 28.
        assertEquals("2001-02-28", answers.get(1));
    }

    @Test
    public void exitScreenShowsWhySessionEnded() {
        SP.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HintExitUserActivity.class);
        // With empty title and content extras, the screen shows the other-device message and hides
        // both the title and the cancel button.
        intent.putExtra("title", "");
        intent.putExtra("content", "");
        HintExitUserActivity exit = Robolectric.buildActivity(HintExitUserActivity.class, intent).setup().get();
        assertEquals(exit.getString(R.string.hint_exit_user_other_device),
                ((TextView) exit.findViewById(R.id.tv_hint_data_context)).getText().toString());
        assertEquals(View.GONE, exit.findViewById(R.id.tv_hint_data_title).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.tv_hint_data_cancel).getVisibility());
    }
}
