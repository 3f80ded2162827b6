/*
 * Shows a login dialog that guards two dashboard screens, attendance and the performance book.
 * newInstance stores the id of the pressed dashboard button in the arguments and the listener in a
 * static field. onCreateDialog inflates the form, routes both buttons to onClick and reads the
 * button id back. Login checks the two fields locally, opens the matching screen through the
 * hosting BaseActivity, reports a positive click with 1 and dismisses. Cancel dismisses and
 * reports a negative click with 2.
 */
package com.valletia.rescue1122.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.base.BaseActivity;
import com.valletia.rescue1122.interfaces.OnDialogButtonClickListener;

public class FragmentLoginDialog extends DialogFragment implements View.OnClickListener {

    /** Callback object to handle event */
    public static OnDialogButtonClickListener mOnDialogButtonClickListener;
    Button btnLogin,btnCancel;
    TextInputEditText etUserId,etUserPassword;
    Context context;
    int buttonId;
    private Boolean isDialog = false;


    /**
     * Method to create configured instance of this fragment and assign
     * necessary listener.
     *
     * @param buttonId the id of the dashboard button that opens the dialog.
     * @param listener listener object to handle event.
     * @return instance of this fragment.
     */
    public static FragmentLoginDialog newInstance(int buttonId, OnDialogButtonClickListener listener) {

        FragmentLoginDialog fragment = new FragmentLoginDialog();
        Bundle args = new Bundle();
        // The key "title" carries the button id, not a title; onCreateDialog reads it back under
        // the same key.
        args.putInt("title", buttonId);

        fragment.setArguments(args);
        // The field is static, so every instance shares it and the latest newInstance call decides
        // which listener both buttons report to.
        mOnDialogButtonClickListener = listener;
        return fragment;
    }

    /**
     * @see android.app.Fragment#onAttach(Context)
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * @see android.app.DialogFragment#onCreateDialog(Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null root is passed because the AlertDialog supplies the parent once the view is set
        // on the builder.
        View view = inflater.inflate(R.layout.login_dialog_layout, null);
        etUserId = view.findViewById(R.id.etUserid);
        etUserPassword = view.findViewById(R.id.etPassword);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnLogin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // FragmentCall switches on this id, so it must be read before either button can be
        // pressed.
        buttonId = getArguments().getInt("title");
        builder.setCancelable(true);

        builder.setView(view);

        return builder.create();
    }
    /** Method to validate the input fields. */
    private boolean isValidForm() {
        boolean isValid = false;

        // If either field is empty, both fields get an error, even the one that was filled in. For
        // example, user "a" with an empty password marks both and returns false.
        if (TextUtils.isEmpty(etUserId.getText().toString()) || TextUtils.isEmpty(etUserPassword.getText().toString())) {
            etUserId.setError(getString(R.string.enter_user_name));
            etUserPassword.setError(getString(R.string.Password_G_8));

        } else {
            // The user id only has to be non-empty, while the password also needs at least eight
            // characters: "1234567" fails and "12345678" passes.
            if (etUserPassword.getText().toString().length()>=8) {
                isValid = true;
            }else
            {
                etUserPassword.setError(getString(R.string.Password_G_8));
            }
        }


        return isValid;
    }
    /**
     * Only the two dashboard ids are handled, so for any other buttonId login does nothing and the
     * dialog stays open.
     */
    void FragmentCall(){
        switch (buttonId){
            case R.id.btnAttendance:
                if (isValidForm()) {
                    FragmentCheckInCheckOut fragment = FragmentCheckInCheckOut.getInstance(new Bundle(), getString(R.string.app_name), -1);

                    ((BaseActivity) getActivity()).replaceFragment(fragment, false, false, false, "");
                    // The listener is told after the new screen is swapped in, and only when
                    // validation passed, so an invalid form leaves the dialog open.
                    mOnDialogButtonClickListener.onDialogPositiveButtonClick(1);
                    dismiss();
                }

                break;
            case R.id.btnPerformanceBook:
                if (isValidForm()){
                    FragmentActivityAndLogs fragment = FragmentActivityAndLogs.getInstance(new Bundle(), getString(R.string.app_name), -1);

                    ((BaseActivity) getActivity()).replaceFragment(fragment, false, false, false, "");
                    mOnDialogButtonClickListener.onDialogPositiveButtonClick(1);
                    dismiss();
                }
                break;
        }
    }


    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin://positive Button Click
                FragmentCall();
                break;
            case R.id.btnCancel:  //negativeButton Click
                dismiss();
                setCancelable(true);
                // 2 is the code this dialog uses for cancel, matching the 1 sent on a successful
                // login.
                mOnDialogButtonClickListener.onDialogNegativeButtonClick(2);
                break;


        }
    }
}
