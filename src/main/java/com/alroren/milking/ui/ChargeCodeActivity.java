/*
 * Lets the user type a charge code in a dialog-style screen and hands it to MergeActivity. The
 * keyboard opens whenever the window gains focus, and the scan label mirrors the typed text,
 * appearing only when there is some. Tapping that label or pressing Done or Enter calls submit,
 * which starts MergeActivity with the code as the "chargecode" extra, posts a
 * QRCodeMergeActivityCloseEvent on the default EventBus and finishes. Cancel hides the keyboard
 * first and then finishes.
 */
package com.alroren.milking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.QRCodeMergeActivityCloseEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

import de.greenrobot.event.EventBus;

public class ChargeCodeActivity extends BaseActivity {
    EditText edt_mergecode;
    TextView txt_cancel, txt_merge_scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_merge);
        edt_mergecode = (EditText) findViewById(R.id.edt_mergecode);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_merge_scan = (TextView) findViewById(R.id.txt_merge_scan);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it does not stay open over the screen
                // below.
                hideSoftInput();
                finish();
            }
        });


        txt_merge_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        edt_mergecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the label, so it cannot be tapped to submit with no text.
                if (edt_mergecode.getText().toString().length() > 0) {
                    txt_merge_scan.setText(edt_mergecode.getText());
                    txt_merge_scan.setVisibility(View.VISIBLE);
                } else {
                    txt_merge_scan.setVisibility(View.GONE);
                }
            }
        });

        edt_mergecode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done action and a hardware Enter key submit. event can be null for
                // plain IME actions, which is why it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        FontManager.changeFonts(getRootView());
    }

    private void submit() {
        Intent intent = new Intent(this, MergeActivity.class);
        intent.putExtra("chargecode", edt_mergecode.getText().toString());
        startActivity(intent);
        // The event is posted after MergeActivity is started and before this screen finishes.
        EventBus.getDefault().post(new QRCodeMergeActivityCloseEvent());
        finish();
    }

    public void showSoftInput() {
        // Focusability is forced on before requestFocus, because the keyboard is shown only for a
        // focused view.
        edt_mergecode.setFocusable(true);
        edt_mergecode.setFocusableInTouchMode(true);
        edt_mergecode.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt_mergecode, 0);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_mergecode.getWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Opening the keyboard on focus rather than in onCreate waits until the window can take
        // input, and the keyboard reopens each time focus returns.
        if (hasFocus) {
            showSoftInput();
        }
    }
}
